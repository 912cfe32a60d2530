// Sets the page's root font size to a tenth of its width (1rem = width / 10), again when it resizes.
(function (win, doc) {
    var root = doc.documentElement;
    function setRootSize() {
        root.style.fontSize = (root.clientWidth || win.innerWidth) / 10 + 'px';
    }
    setRootSize();
    win.addEventListener('resize', setRootSize, false);
})(window, document);

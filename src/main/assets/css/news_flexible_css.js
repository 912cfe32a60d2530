// The article's type sizes in rem, so that they follow the root size news_flexible.js sets.
(function (doc) {
    var style = doc.createElement('style');
    style.innerHTML = 'body{font-size:.45rem}.title h2{font-size:.55rem}.title p{font-size:.35rem}';
    doc.getElementsByTagName('head')[0].appendChild(style);
})(document);

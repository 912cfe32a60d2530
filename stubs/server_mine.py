# Part of the backend stand-in (see server.py) for the user's own corner: favourites of every kind
# (user/collection), the user's film / teleplay / variety reviews and their deletion, the message
# centre (user/userGoMation: replies and praises others made to the user's news comments, and the
# user's own posts; user/myinformation: how many of the former are new) and interest labels
# (interest/getlabletypelist, interest/getList, user/getLableList, user/addLable).
# Everything is read at call time from what the other areas keep in the state: favorites, news,
# comments, replies, movies, teleplays, varieties, reviews, events. The seed stubs/data/labels.json
# holds the label groups ("labels": [{tname, lable: [{id, name, hot}]}]); a user's own labels are
# kept on the user as one comma-joined string.
import time

import server as core
import server_filmdetail as filmdetail
import server_newsread as newsread
from server import route, ApiError, BAD_REQUEST, NOT_FOUND, required

PAGE = 20
HOT_BATCH = 10
MAX_LABELS = 30
MAX_LABEL_LEN = 8
FILM_TABLES = {1: 'movies', 2: 'teleplays', 3: 'varieties'}
# user/collection's typeId: 1 lists movies, teleplays and varieties together
COLLECTION_KINDS = {0: (0,), 1: (1, 2, 3), 4: (4,)}


def data(table):
    return core.state.data.setdefault(table, [])


def by_id(table, item_id):
    return next((item for item in data(table) if item.get('id') == item_id), None)


def page_of(req, items):
    try:
        page = int(req.query.get('pageNo') or 1)
    except ValueError:
        raise ApiError(BAD_REQUEST, '参数错误')
    return items[(page - 1) * PAGE:page * PAGE] if page >= 1 else []


def url(req, path):
    return req.url(path) if path else ''


# ---------------------------------------------------------------- favourites

def news_view(req, news):
    view = {k: news.get(k) for k in ('id', 'title', 'source', 'releaseDatetime', 'type')}
    view['picture'] = [url(req, p) for p in news.get('picture', [])]
    view['commentCount'] = len(newsread.comments_of(news['id']))
    if news.get('type') == 1:
        view['pictureCount'] = news.get('pictureCount', len(news.get('pictureProperty', [])))
    return view


def film_view(req, type_id, film):
    return {'id': film['id'], 'typeId': type_id, 'address': film.get('address', ''),
            'typeName': film.get('typeName', ''), 'cover': url(req, film.get('cover')),
            'name': film.get('name', ''), 'actorName': film.get('actorName') or film.get('host', '')}


def event_view(req, event):
    return {'id': event['id'], 'cover': url(req, event.get('cover')), 'maxCover': url(req, event.get('maxCover')),
            'name': event.get('name', ''), 'premiereDatetime': event.get('premiereDatetime', ''),
            'venue': event.get('venue', '')}


def favorite_view(req, record):
    type_id, item_id = record['typeId'], record['itemId']
    if type_id == 0:
        item = by_id('news', item_id)
        return item and news_view(req, item)
    if type_id == 4:
        item = by_id('events', item_id)
        return item and event_view(req, item)
    item = by_id(FILM_TABLES[type_id], item_id)
    return item and film_view(req, type_id, item)


@route('user/collection', token=True)
def user_collection(req):
    """The user's favourites of a kind, newest first; items no longer kept are left out."""
    user = core.state.user_of(req)
    try:
        kinds = COLLECTION_KINDS[int(req.query.get('typeId', ''))]
    except (ValueError, KeyError):
        raise ApiError(BAD_REQUEST, '参数错误')
    records = [f for f in data('favorites') if f['userId'] == user['id'] and f['typeId'] in kinds]
    records.sort(key=lambda f: f.get('time', 0), reverse=True)
    views = [favorite_view(req, f) for f in records]
    return page_of(req, [v for v in views if v])


# ---------------------------------------------------------------- my reviews (film-detail's "reviews")

def my_reviews(req, type_id):
    """The user's reviews of one kind, newest first: the item's id, name and cover with the text."""
    user = core.state.user_of(req)
    reviews = sorted([r for r in data('reviews') if r['userId'] == user['id'] and r['typeId'] == type_id],
                     key=lambda r: r['time'], reverse=True)
    views = []
    for review in reviews:
        item = by_id(FILM_TABLES[type_id], review['itemId'])
        if item is not None:
            views.append({'id': item['id'], 'amcId': review['id'], 'name': item.get('name', ''),
                          'cover': url(req, item.get('cover')), 'commentContent': review['content'],
                          'likeorNot': review['likeorNot']})
    return page_of(req, views)


def delete_review(req, type_id, name):
    """Deletes one of the user's reviews; the item's comment count and like votes follow."""
    user = core.state.user_of(req)
    try:
        review_id = int(req.query.get(name, ''))
    except ValueError:
        raise ApiError(BAD_REQUEST, '参数错误')
    review = next((r for r in data('reviews') if r['id'] == review_id and r['typeId'] == type_id
                   and r['userId'] == user['id']), None)
    if review is None:
        raise ApiError(NOT_FOUND, '评论不存在')
    item = by_id(FILM_TABLES[type_id], review['itemId'])
    if item is not None:
        filmdetail.vote(item, review['likeorNot'], -1)
    data('reviews').remove(review)
    return None


route('user/mymoviesreview', token=True)(lambda req: my_reviews(req, 1))
route('user/myteleplaysreview', token=True)(lambda req: my_reviews(req, 2))
route('user/myVarietyReview', token=True)(lambda req: my_reviews(req, 3))
route('user/deletemymoviesrevies', token=True)(lambda req: delete_review(req, 1, 'commentId'))
route('user/deletemyteleplayrevies', token=True)(lambda req: delete_review(req, 2, 'playCommentId'))
route('user/deleteMyVarietyRevies', token=True)(lambda req: delete_review(req, 3, 'commentId'))


# ---------------------------------------------------------------- messages (news-reading's "comments", "replies")
# About me: the replies others made to the user's comments or replies, and their praises of them; the
# user's own posts: the user's comments and replies. A praise keeps no time of its own, so it is
# stamped the first time it is seen here ("praiseTimes"). "Seen" messages are kept on the user by key;
# user/myinformation counts the others, and reading the about-me list marks them all seen.

def person(record):
    return core.state.find_user(id=record['userId']) or record


def news_fields(req, comment):
    news = by_id('news', comment['newsId']) or {}
    return {'newsId': comment['newsId'], 'newsTitle': news.get('title', ''),
            'newsImage': ','.join(url(req, p) for p in news.get('picture', [])), 'type': news.get('type', 0)}


def answered(reply):
    """What a reply answers: its comment (replyType 0) or another reply."""
    table = 'comments' if reply['replyType'] == 0 else 'replies'
    return by_id(table, reply['commentId'] if reply['replyType'] == 0 else reply['replyId'])


def about_me(req, user):
    """(key, time, view) of each message to the user, newest first."""
    stamps = core.state.data.setdefault('praiseTimes', {})
    messages = []
    for reply in data('replies'):
        comment = by_id('comments', reply['commentId'])
        mine = answered(reply)
        if reply['toUid'] == user['id'] and reply['userId'] != user['id'] and comment and mine:
            messages.append(('r%d' % reply['id'], reply['time'], comment, reply, '', reply['content'], mine['content']))
    for table in ('comments', 'replies'):
        for record in data(table):
            if record['userId'] != user['id']:
                continue
            comment = record if table == 'comments' else by_id('comments', record['commentId'])
            for praiser in record['praisers']:
                key = '%s%d:%d' % (table[0], record['id'], praiser)
                if praiser != user['id'] and comment:
                    stamps.setdefault(key, time.time())
                    messages.append((key, stamps[key], comment, {'userId': praiser}, '1', '', record['content']))
    views = []
    for key, when, comment, other, praise, text, mine in sorted(messages, key=lambda m: m[1], reverse=True):
        who = person(other)
        view = news_fields(req, comment)
        view.update(type=str(view['type']), username=who.get('nickName', ''), avtor=url(req, who.get('headImgUrl')),
                    time={'time': int(when * 1000)}, ispraise=praise, rcontent=text, fromcontent=mine,
                    content='', toname='')
        views.append((key, view))
    return views


def my_posts(req, user):
    posts = [(c['time'], c, c, '', '') for c in data('comments') if c['userId'] == user['id']]
    for reply in data('replies'):
        comment, target = by_id('comments', reply['commentId']), answered(reply)
        if reply['userId'] == user['id'] and comment and target:
            posts.append((reply['time'], reply, comment, person(target).get('nickName', ''), target['content']))
    views = []
    for when, post, comment, to_name, to_content in sorted(posts, key=lambda p: p[0], reverse=True):
        view = news_fields(req, comment)
        view.update(time={'time': int(when * 1000)}, fromcontent=post['content'], ispraise='', toname=to_name,
                    content=to_content)
        views.append(view)
    return views


@route('user/userGoMation', token=True)
def user_messages(req):
    user = core.state.user_of(req)
    kind = req.query.get('typeId', '')
    if kind == '0':
        messages = about_me(req, user)
        seen = user.setdefault('seenMessages', [])
        seen.extend(key for key, _ in messages if key not in seen)
        return page_of(req, [view for _, view in messages])
    if kind == '1':
        return page_of(req, my_posts(req, user))
    raise ApiError(BAD_REQUEST, '参数错误')


@route('user/myinformation', token=True)
def new_message_count(req):
    user = core.state.user_of(req)
    seen = user.get('seenMessages', [])
    return {'count': len([key for key, _ in about_me(req, user) if key not in seen])}


# ---------------------------------------------------------------- interest labels

@route('interest/getlabletypelist')
def label_types(req):
    return [{'tname': group['tname'], 'lable': [{'id': l['id'], 'name': l['name']} for l in group['lable']]}
            for group in data('labels')]


@route('interest/getList')
def hot_labels(req):
    """A batch of hot labels; each call gives the next batch, round the list."""
    hot = [l['name'] for group in data('labels') for l in group['lable'] if l.get('hot')]
    if not hot:
        return []
    start = (core.state.next_id('hotLabelBatches') - 1) * HOT_BATCH
    return [{'name': hot[(start + i) % len(hot)]} for i in range(min(HOT_BATCH, len(hot)))]


@route('user/getLableList')
def user_labels(req):
    user = core.state.find_user(guid=required(req.query, 'guid', 'guid不能为空'))
    if user is None:
        raise ApiError(NOT_FOUND, '用户不存在')
    return {'name': user.get('labels', '')}


@route('user/addLable', 'POST')
def add_labels(req):
    """Replaces the user's labels with the comma-joined list sent."""
    body = req.body if isinstance(req.body, dict) else {}
    try:
        user = core.state.find_user(id=int(required(body, 'userId', 'userId不能为空')))
    except ValueError:
        raise ApiError(BAD_REQUEST, '参数错误')
    if user is None:
        raise ApiError(NOT_FOUND, '用户不存在')
    names = [n.strip() for n in str(body.get('name') or '').split(',') if n.strip()]
    if len(names) > MAX_LABELS:
        raise ApiError(BAD_REQUEST, '最多只能添加30个兴趣标签')
    if any(len(n) > MAX_LABEL_LEN for n in names):
        raise ApiError(BAD_REQUEST, '标签最多8个字')
    user['labels'] = ','.join(names)
    return {'name': user['labels']}

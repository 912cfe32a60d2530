# Part of the backend stand-in (see server.py): the detail of a movie, teleplay or variety show
# (MovieDetailAct, TvDetailActivity, VarietyDetailActivity), its play sources and ticket seats,
# want-to-see, and the users' short reviews (FilmEditCommentActivity, FilmCommentsListActivity).
# Items come from the state's "movies", "teleplays" and "varieties" (stubs/data/films.json).
# "reviews" holds {id, userId, typeId 1 movie / 2 teleplay / 3 variety, itemId, content,
# likeorNot "1"/"0"/"", time, clickCount, praisers: [userId]}; a seeded review whose author is no
# user carries its own nickName and headImgUrl (stubs/data/film_detail.json). "wants" holds
# {userId, typeId, itemId}; a new want adds one to the item's "want". An item's like and dislike
# votes start from its "like" ratio over 100 votes; a review's like status moves them and the ratio
# follows. Reports of reviews (typeId 3/4/6) go to reports/addReport in server_newsread.py.
import time

import server as core
from server import route, ApiError, BAD_REQUEST, NOT_FOUND

MOVIE, TELEPLAY, VARIETY = 1, 2, 3
TABLES = {MOVIE: 'movies', TELEPLAY: 'teleplays', VARIETY: 'varieties'}
HOT_COUNT = 10
PAGE_SIZE = 20
MAX_LENGTH = 200


def int_arg(values, name):
    try:
        return int(values.get(name))
    except (TypeError, ValueError):
        raise ApiError(BAD_REQUEST, '参数错误: ' + name)


def page_no(req):
    try:
        return max(int(req.query.get('pageNo', 1)), 1)
    except ValueError:
        return 1


def find_item(type_id, item_id):
    for item in core.state.data.get(TABLES[type_id], []):
        if item['id'] == item_id:
            return item
    raise ApiError(NOT_FOUND, '影视不存在')


def viewer(req):
    """The user of the optional query token, or None."""
    if not req.token:
        return None
    try:
        return core.state.user_of(req)
    except ApiError:
        return None


def reviews_of(type_id, item_id):
    return [r for r in core.state.data.setdefault('reviews', [])
            if r['typeId'] == type_id and r['itemId'] == item_id]


def comments_of(type_id, item_id):
    """The reviews with text, newest first."""
    return sorted([r for r in reviews_of(type_id, item_id) if r['content']], key=lambda r: r['time'], reverse=True)


def url_of(req, path):
    return req.url(path) if path else ''


def my_review(type_id, item_id, user):
    if user is None:
        return None
    return next((r for r in reviews_of(type_id, item_id) if r['userId'] == user['id']), None)


def comment_view(req, review, user):
    author = core.state.find_user(id=review['userId']) or review
    return {'userId': review['userId'], 'commentId': review['id'], 'headImgUrl': url_of(req, author.get('headImgUrl', '')),
            'nickName': author.get('nickName', ''), 'clickCount': review['clickCount'],
            'commentStatus': 1 if user is not None and user['id'] in review['praisers'] else 0,
            'commentCreateTime': time.strftime('%Y-%m-%d %H:%M', time.localtime(review['time'])),
            'likeOrNot': review['likeorNot'], 'commentContent': review['content']}


def hot_comments(req, type_id, item_id):
    user = viewer(req)
    hot = sorted(comments_of(type_id, item_id), key=lambda r: r['clickCount'], reverse=True)[:HOT_COUNT]
    return [comment_view(req, r, user) for r in hot]


def all_comments(req, type_id, item_id):
    user = viewer(req)
    start = (page_no(req) - 1) * PAGE_SIZE
    return [comment_view(req, r, user) for r in comments_of(type_id, item_id)[start:start + PAGE_SIZE]]


def sources(req, item):
    return [{'id': s['id'], 'sourceName': s['sourceName'], 'sourceUrl': url_of(req, s['sourceUrl'])}
            for s in item.get('sources', [])]


def seats(req, item, city):
    return sorted([{'id': s['id'], 'buyTicketType': s['buyTicketType'], 'price': s['price'],
                    'buySource': url_of(req, s['buySource'])} for s in item.get('seats', []) if s['city'] == city],
                  key=lambda s: s['price'])


def want(req, type_id, name):
    user = core.state.user_of(req)
    item = find_item(type_id, int_arg(req.query, name))
    wants = core.state.data.setdefault('wants', [])
    record = {'userId': user['id'], 'typeId': type_id, 'itemId': item['id']}
    if record not in wants:
        wants.append(record)
        item['want'] = item.get('want', 0) + 1
    return {'wantByUserCount': item['want']}


def want_status(req, type_id, name):
    user = core.state.user_of(req)
    item = find_item(type_id, int_arg(req.query, name))
    record = {'userId': user['id'], 'typeId': type_id, 'itemId': item['id']}
    return {'wantStatus': 1 if record in core.state.data.get('wants', []) else 0}


def praise(req, type_id, name):
    user = core.state.user_of(req)
    comment_id = int_arg(req.query, name)
    review = next((r for r in core.state.data.get('reviews', []) if r['id'] == comment_id and r['typeId'] == type_id), None)
    if review is None:
        raise ApiError(NOT_FOUND, '评论不存在')
    if user['id'] in review['praisers']:
        raise ApiError(BAD_REQUEST, '已经点过赞了')
    review['praisers'].append(user['id'])
    review['clickCount'] += 1
    return {'clickCount': review['clickCount']}


def vote(item, like_status, step):
    """Moves the item's like / dislike votes by step for a review's like status."""
    if 'likeCount' not in item:
        item['likeCount'] = int(round(item.get('like', 0) * 100))
        item['hateCount'] = (100 - item['likeCount']) if 'like' in item else 0
    if like_status in ('0', '1'):
        key = 'likeCount' if like_status == '1' else 'hateCount'
        item[key] += step
    total = item['likeCount'] + item['hateCount']
    if 'like' in item and total > 0:
        item['like'] = round(float(item['likeCount']) / total, 4)


def post_review(req, type_id, name):
    """Creates the user's review of the item or replaces its text and like status."""
    user = core.state.user_of(req)
    if user.get('reportStatus', 0) != 0:
        raise ApiError(BAD_REQUEST, '您的账户因多次被举报,已被冻结!')
    body = req.body if isinstance(req.body, dict) else {}
    item = find_item(type_id, int_arg(body, name))
    content = str(body.get('commentContent') or '').strip()
    like_status = str(body.get('likeorNot') or '')
    if like_status not in ('', '0', '1'):
        raise ApiError(BAD_REQUEST, '喜欢状态无效')
    if not content and not like_status:
        raise ApiError(BAD_REQUEST, '请输入内容或选择喜欢状态')
    if len(content) > MAX_LENGTH:
        raise ApiError(BAD_REQUEST, '输入内容超出了!最多200字')
    review = my_review(type_id, item['id'], user)
    if review is None:
        review = {'id': core.state.next_id('reviews'), 'userId': user['id'], 'typeId': type_id, 'itemId': item['id'],
                  'content': '', 'likeorNot': '', 'time': time.time(), 'clickCount': 0, 'praisers': []}
        core.state.data['reviews'].append(review)
    vote(item, review['likeorNot'], -1)
    vote(item, like_status, 1)
    review.update(content=content, likeorNot=like_status, time=time.time())
    return {'commentId': review['id']}


def detail(req, type_id, item_id):
    """The fields every kind shares; the caller renames them to its kind's keys."""
    item = find_item(type_id, item_id)
    mine = my_review(type_id, item_id, viewer(req)) or {'content': '', 'likeorNot': ''}
    return item, {'name': item['name'], 'cover': url_of(req, item.get('cover', '')), 'information': item.get('information', ''),
                  'countSourceCount': len(item.get('sources', [])), 'wantByUserCount': item.get('want', 0),
                  'shareHref': url_of(req, item.get('shareHref', ''))}, mine, len(comments_of(type_id, item_id))


def puppets(req, item, with_id):
    return [dict({'picUrl': url_of(req, p['picUrl']), 'name': p['name'], 'act': p.get('act', '')},
                 **({'id': p['id']} if with_id else {})) for p in item.get('puppets', [])]


def stills(req, item):
    return [{'picUrl': url_of(req, v['picUrl'])} for v in item.get('videos', [])], \
           [{'picUrl': url_of(req, p)} for p in item.get('pictures', [])]


# ---------------------------------------------------------------- movies

@route('movies/detail')
def movie_detail(req):
    item, data, mine, count = detail(req, MOVIE, int_arg(req.query, 'id'))
    city_seats = seats(req, item, req.query.get('city') or '北京')
    videos, pictures = stills(req, item)
    data.update(directorName=item.get('directorName', ''), actorName=item.get('actorName', ''),
                typeName=item.get('typeName', ''), time=item.get('time', ''),
                premiereDatetime=item.get('premiereDatetime', ''),
                minPrice=city_seats[0]['price'] if city_seats else 0,
                buyTicketType=city_seats[0]['buyTicketType'] if city_seats else '',
                likeorNot=mine['likeorNot'], commentContent=mine['content'], moviesCommentsCount=count,
                moviesPuppets=puppets(req, item, False), moviesVideoCount=len(videos), moviesVideo=videos[:1],
                moviesPictureCount=len(pictures), moviesPicture=pictures[:1])
    return data


route('movies/hotcomments')(lambda req: hot_comments(req, MOVIE, int_arg(req.query, 'moviesId')))
route('movies/comments')(lambda req: all_comments(req, MOVIE, int_arg(req.query, 'moviesId')))
route('movies/moviesource')(lambda req: sources(req, find_item(MOVIE, int_arg(req.query, 'moviesId'))))
route('movies/moviesSeat')(lambda req: seats(req, find_item(MOVIE, int_arg(req.query, 'moviesId')),
                                         req.query.get('city') or '北京'))
route('movies/wantmoviesbyuser', token=True)(lambda req: want(req, MOVIE, 'moviesId'))
route('movies/wantmoviestatus', token=True)(lambda req: want_status(req, MOVIE, 'moviesId'))
route('movies/clicklike', token=True)(lambda req: praise(req, MOVIE, 'commentId'))
route('movies/moviescommentsbyuser', 'POST', token=True)(lambda req: post_review(req, MOVIE, 'moviesId'))


# ---------------------------------------------------------------- teleplays

@route('teleplay/detail')
def teleplay_detail(req):
    item, data, mine, count = detail(req, TELEPLAY, int_arg(req.query, 'id'))
    videos, pictures = stills(req, item)
    data.update(actorName=item.get('actorName', ''), typeName=item.get('typeName', ''), years=item.get('years', ''),
                address=item.get('address', ''), album=item.get('album', ''),
                likeorNot=mine['likeorNot'], commentContent=mine['content'], telePlayCommentsCount=count,
                telePlayPuppets=puppets(req, item, True), telePlayVideoCount=len(videos), telePlayVideo=videos[:1],
                telePlayPictureCount=len(pictures), telePlayPicture=pictures[:1])
    return data


route('teleplay/hotcomments')(lambda req: hot_comments(req, TELEPLAY, int_arg(req.query, 'playId')))
route('teleplay/comments')(lambda req: all_comments(req, TELEPLAY, int_arg(req.query, 'playId')))
route('teleplay/source')(lambda req: sources(req, find_item(TELEPLAY, int_arg(req.query, 'playId'))))
route('teleplay/wantbyuser', token=True)(lambda req: want(req, TELEPLAY, 'playId'))
route('teleplay/wantstatus', token=True)(lambda req: want_status(req, TELEPLAY, 'playId'))
route('teleplay/clicklike', token=True)(lambda req: praise(req, TELEPLAY, 'playCommentId'))
route('teleplay/commentsbyuser', 'POST', token=True)(lambda req: post_review(req, TELEPLAY, 'playId'))


# ---------------------------------------------------------------- varieties

@route('varietys/varietyDetail')
def variety_detail(req):
    item, data, mine, count = detail(req, VARIETY, int_arg(req.query, 'vid'))
    data.update(host=item.get('host', ''), typename=item.get('typeName', ''), address=item.get('address', ''),
                newtime=item.get('newdate', ''), melikeorNot=mine['likeorNot'], mecommentContent=mine['content'],
                commentCount=count, hosts=[{'id': h['id'], 'picUrl': url_of(req, h['picUrl']), 'hostName': h['hostName']}
                                           for h in item.get('hosts', [])])
    return data


route('varietys/hotVarietyComment')(lambda req: hot_comments(req, VARIETY, int_arg(req.query, 'vid')))
route('varietys/moreVarietyComment')(lambda req: all_comments(req, VARIETY, int_arg(req.query, 'vid')))
route('varietys/varietysouce')(lambda req: sources(req, find_item(VARIETY, int_arg(req.query, 'vid'))))
route('varietys/wantVarietybyuser', token=True)(lambda req: want(req, VARIETY, 'varietyId'))
route('varietys/wantVarietystatus', token=True)(lambda req: want_status(req, VARIETY, 'varietyId'))
route('varietys/varietyClickLike', token=True)(lambda req: praise(req, VARIETY, 'commentId'))
route('varietys/addVarietyComents', 'POST', token=True)(lambda req: post_review(req, VARIETY, 'varietyId'))

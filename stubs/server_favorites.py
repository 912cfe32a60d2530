# Part of the backend stand-in (see server.py): a user's favourites of every kind, shared by the news,
# gallery, film / teleplay / variety and event screens. typeId: 0 news, 1 movie, 2 teleplay, 3 variety,
# 4 event; nmsId is the item's id. The state's "favorites" list holds {userId, typeId, itemId, time};
# "likes" holds {userId, typeId, itemId} (an article's like, kept by the news reading endpoints).
import time

import server as core
from server import route, ApiError, BAD_REQUEST


def favorite_key(req):
    try:
        return int(req.query.get('typeId', '')), int(req.query.get('nmsId', ''))
    except ValueError:
        raise ApiError(BAD_REQUEST, '参数错误')


def find(table, user, type_id, item_id):
    for record in core.state.data.setdefault(table, []):
        if record['userId'] == user['id'] and record['typeId'] == type_id and record['itemId'] == item_id:
            return record
    return None


@route('news/collectionbylikestatus', token=True)
def collection_by_like_status(req):
    user = core.state.user_of(req)
    type_id, item_id = favorite_key(req)
    return {'collectionStatus': 1 if find('favorites', user, type_id, item_id) else 0,
            'newsStatus': 1 if find('likes', user, type_id, item_id) else 0}


@route('news/collection', token=True)
def collection_add(req):
    user = core.state.user_of(req)
    type_id, item_id = favorite_key(req)
    if find('favorites', user, type_id, item_id) is None:
        core.state.data['favorites'].append({'userId': user['id'], 'typeId': type_id, 'itemId': item_id,
                                             'time': time.time()})
    return None


@route('news/collectioncancel', token=True)
def collection_cancel(req):
    user = core.state.user_of(req)
    record = find('favorites', user, *favorite_key(req))
    if record is not None:
        core.state.data['favorites'].remove(record)
    return None

# Part of the backend stand-in (see server.py) for the play tab: events (shows, concerts, matches) by
# city, the activities list the app reads from api.sina.cn, an event's detail with its ticket sources,
# and the page an event's share link opens. Events come from the state's "events" list (seed
# stubs/data/events.json): {id, name, category, city, venue, premiereDatetime ("yyyy.MM.dd", or a
# period when isCycle is 1), isCycle, status (1 on sale, 2 ended, other not on sale), maxCover, cover,
# information (HTML), sources [{id, buyTicket, minPrice, maxPrice (fen), buySource}]}.
# Favourites of events (typeId 4) are kept by server_favorites.py.
import server as core
from server import route, ApiError, BAD_REQUEST, NOT_FOUND, Raw

PAGE_SIZE = 20


def page_of(items, value):
    try:
        page = int(value or 1)
    except ValueError:
        raise ApiError(BAD_REQUEST, '页码错误')
    if page < 1:
        raise ApiError(BAD_REQUEST, '页码错误')
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def row(req, event):
    return {'id': event['id'], 'name': event['name'], 'maxCover': req.url(event['maxCover']),
            'premiereDatetime': event['premiereDatetime'], 'isCycle': event.get('isCycle', 0)}


def find_event(value):
    for event in core.state.data['events']:
        if str(event['id']) == str(value):
            return event
    raise ApiError(NOT_FOUND, '活动不存在', 404)


@route('playhappy/playHappyList')
def play_happy_list(req):
    """The events of a city (all cities when none is given), pages of 20 by pageNo."""
    city = req.query.get('city', '').strip()
    events = [e for e in core.state.data['events'] if not city or e['city'] == city]
    return [row(req, e) for e in page_of(events, req.query.get('pageNo'))]


@route('sinago/list.json')
def activities_list(req):
    """The activities list (api.sina.cn, read by FashionJson like the city list): every city's
    events, soonest first, pages of 20 by p."""
    events = sorted(core.state.data['events'], key=lambda e: (e['premiereDatetime'][:10], e['id']))
    return [row(req, e) for e in page_of(events, req.query.get('p'))]


@route('playhappy/getPlayHapyyDetial')
def play_happy_detail(req):
    event = find_event(req.query.get('id', ''))
    detail = {k: event.get(k, '') for k in ('id', 'name', 'city', 'venue', 'premiereDatetime', 'information', 'status')}
    detail['cover'] = req.url(event['cover']) if event.get('cover') else ''
    detail['maxCover'] = req.url(event['maxCover'])
    # The app takes the first source as the lowest price.
    sources = sorted(event.get('sources', []), key=lambda s: (s['minPrice'], s['id']))
    return {'happyDetial': detail, 'happySource': sources,
            'shareHref': req.url('playhappy/share/%d' % event['id'])}


@route('playhappy/share')
def play_happy_share(req):
    event = find_event(req.params[0] if req.params else '')
    page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>{0}</title></head>'
            '<body><h1>{0}</h1><p>{1} {2}</p><img src="{3}" style="width:100%">{4}</body></html>')
    return Raw(page.format(event['name'], event['premiereDatetime'], event['venue'], req.url(event['maxCover']),
                           event['information']), 'text/html; charset=utf-8')

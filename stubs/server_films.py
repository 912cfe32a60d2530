# Part of the backend stand-in (see server.py): the films / TV / variety tab. Sections of the three
# tabs, the cinema lists (now showing, coming soon), the "more" grids by type, and each item's stills
# and videos, all computed from the seed in stubs/data/films.json:
#   movies     {id, name, cover, status (0 now showing, 1 coming soon), edition, directorName, actorName,
#              typeName, time, premiereDatetime, like (0..1), want, play (0/1), information, shareHref,
#              puppets[{id,picUrl,name,act}], sources[{id,sourceName,sourceUrl}],
#              seats[{id,city,buyTicketType,price (fen),buySource}], trailers[{type,title,playSource}],
#              videos[{id,name,picUrl,source}], pictures[url]}
#   teleplays  {id, name, cover, types[], title, album, actorName, typeName, years, address, want, playSource,
#              information, shareHref, puppets, sources, videos, pictures}
#   varieties  {id, name, cover, types[], newdate, lead, title, playSource, host, typeName, address, want,
#              information, shareHref, hosts[{id,picUrl,hostName}], sources}
#   filmSections {movies|teleplays|varieties: [{typeName, modular, type, size}]}: the sections of each tab;
#   filmOperations [{id, tab, name, cover, title, playSource}]: items of the modular 1 sections.
# An item whose types are [] is in no list: teleplays 0-5 and varieties 0-8 are the play tab's demo
# stars and shows (Constants.getShowListData / getShowListData1), which open their detail by that id.
# Picture and page addresses are kept relative ("static/...", "films/page/...") and answered absolute.
# A trailer's id is its movie's id (TvMoreActivity opens trailers as movies).
import html

import server as core
from server import route, ApiError, BAD_REQUEST, NOT_FOUND, Raw

PAGE_SIZE = 20


def page_of(req, items):
    try:
        page = int(req.query.get('pageNo') or 1)
    except ValueError:
        raise ApiError(BAD_REQUEST, 'pageNo无效')
    if page < 1:
        raise ApiError(BAD_REQUEST, 'pageNo无效')
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def int_query(req, name):
    try:
        return int(req.query.get(name, ''))
    except ValueError:
        raise ApiError(BAD_REQUEST, name + '无效')


def find_item(table, req, name):
    item_id = int_query(req, name)
    for item in core.state.data[table]:
        if item['id'] == item_id:
            return item
    raise ApiError(NOT_FOUND, '内容不存在')


def view(req, item, *fields):
    """The fields named, with addresses made absolute."""
    out = {}
    for field in fields:
        value = item.get(field, '')
        if field in ('cover', 'playSource', 'picUrl', 'source') and value:
            value = req.url(value)
        out[field] = value
    return out


def trailers(req, type_id):
    return [dict(view(req, movie, 'id', 'name', 'cover', 'play'), title=t['title'], playSource=req.url(t['playSource']))
            for movie in core.state.data['movies'] for t in movie.get('trailers', []) if t['type'] == type_id]


def of_type(table, type_id):
    return [item for item in core.state.data[table] if type_id in item.get('types', [])]


def operations(req, tab):
    return [view(req, op, 'id', 'name', 'cover', 'title', 'playSource')
            for op in core.state.data.get('filmOperations', []) if op['tab'] == tab]


# ---------------------------------------------------------------- the three tabs (SecondTabFrg1)

@route('movies/list')
def movies_list(req):
    movies = core.state.data['movies']
    sections = []
    for section in core.state.data['filmSections']['movies']:
        kind = section['type']
        if section['modular'] != 0:
            items = operations(req, 0)
        elif kind == 0:
            items = [dict(view(req, m, 'id', 'name', 'cover', 'play'), percentage=m['like'])
                     for m in movies if m['status'] == 0]
        elif kind == 1:
            items = [view(req, m, 'id', 'name', 'cover', 'play', 'want') for m in movies if m['status'] == 1]
        else:
            items = trailers(req, kind)
        sections.append({'typeName': section['typeName'], 'modular': section['modular'], 'type': kind,
                         'currentMovies': items[:section['size']]})
    return sections


@route('teleplay/list')
def teleplay_list(req):
    sections = []
    for section in core.state.data['filmSections']['teleplays']:
        if section['modular'] != 0:
            items = operations(req, 1)
        else:
            items = [view(req, t, 'id', 'name', 'cover', 'title', 'album', 'playSource')
                     for t in of_type('teleplays', section['type'])]
        sections.append({'typeName': section['typeName'], 'modular': section['modular'], 'type': section['type'],
                         'currentTelePlay': items[:section['size']]})
    return sections


@route('varietys/listVariety')
def variety_list(req):
    sections = []
    for section in core.state.data['filmSections']['varieties']:
        if section['modular'] != 0:
            items = [dict(op, lead=op['title']) for op in operations(req, 2)]
        else:
            items = [view(req, v, 'id', 'name', 'cover', 'newdate', 'title', 'lead', 'playSource')
                     for v in of_type('varieties', section['type'])]
        sections.append({'typeName': section['typeName'], 'modular': section['modular'], 'type': section['type'],
                         'currentVarietys': items[:section['size']]})
    return sections


# ---------------------------------------------------------------- cinema lists (FilmsListFragment)

def cinema_list(req, status, t_name):
    return page_of(req, [dict(view(req, m, 'id', 'cover', 'edition', 'directorName', 'actorName', 'time',
                                   'premiereDatetime', 'like', 'want'), tName=t_name, mName=m['name'])
                         for m in core.state.data['movies'] if m['status'] == status])


@route('movies/queryHotMoveList')
def hot_movies(req):
    return cinema_list(req, 0, '正在热映')


@route('movies/querySoonMoveList')
def soon_movies(req):
    return cinema_list(req, 1, '即将上映')


# ---------------------------------------------------------------- more grids (TvMoreActivity, TvVideosGridAct)

@route('movies/moviestrailer')
def movies_trailer(req):
    return page_of(req, trailers(req, int_query(req, 'type')))


@route('teleplay/more')
def teleplay_more(req):
    # TvMoreActivity reads album, TvVideosGridAct reads the same answer as trailers (playSource).
    return page_of(req, [view(req, t, 'id', 'cover', 'name', 'album', 'title', 'playSource')
                         for t in of_type('teleplays', int_query(req, 'type'))])


@route('varietys/listTypeVariety')
def variety_more(req):
    return page_of(req, [view(req, v, 'id', 'cover', 'name', 'newdate')
                         for v in of_type('varieties', int_query(req, 'tid'))])


# ---------------------------------------------------------------- stills and videos of an item

@route('movies/moviespicture')
def movie_pictures(req):
    return page_of(req, [{'picUrl': req.url(p)} for p in find_item('movies', req, 'moviesId')['pictures']])


@route('teleplay/picture')
def teleplay_pictures(req):
    return page_of(req, [{'picUrl': req.url(p)} for p in find_item('teleplays', req, 'playId')['pictures']])


@route('movies/moviesvideo')
def movie_videos(req):
    return page_of(req, [view(req, v, 'id', 'name', 'picUrl', 'source')
                         for v in find_item('movies', req, 'moviesId')['videos']])


@route('teleplay/video')
def teleplay_videos(req):
    return page_of(req, [view(req, v, 'id', 'name', 'picUrl', 'source')
                         for v in find_item('teleplays', req, 'playId')['videos']])


# ---------------------------------------------------------------- the web pages items link to

@route('films/page')
def film_page(req):
    """films/page/<movies|teleplays|varieties|operations|tickets>/<id>: the item's name over its cover."""
    kind, item_id = (req.params + ['', ''])[:2]
    table = {'tickets': 'movies', 'operations': 'filmOperations'}.get(kind, kind)
    item = next((i for i in core.state.data.get(table, []) if str(i['id']) == item_id), None) \
        if table in ('movies', 'teleplays', 'varieties', 'filmOperations') else None
    if item is None:
        raise ApiError(NOT_FOUND, '页面不存在', 404)
    page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>{0}</title></head>'
            '<body><h1>{0}</h1><img src="{1}" style="width:100%"></body></html>')
    return Raw(page.format(html.escape(item['name']), req.url(item['cover'])), 'text/html; charset=utf-8')

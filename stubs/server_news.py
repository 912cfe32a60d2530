# Part of the backend stand-in (see server.py): the news feed and news search (FirstFrg1, FirstFrg,
# SearchActivity). Items come from the state's "news" list (seed stubs/data/news.json), newest first by
# releaseDatetime, in pages of 20; a list row carries the fields NewsListJson reads, picture paths made
# absolute, and the count of the item's comments in the state. "newsGiven" ({guid: [newsId, ...]})
# records what news/list and news/randomnews gave each device, so randomnews picks only items that
# device has not had (its news table keeps newsId unique), and never from the first page, which every
# device keeps from its first open (asked before it has a guid).
import random

import server as core
import server_newsread as newsread
from server import route, ApiError, BAD_REQUEST

PAGE_SIZE = 20
RECOMMEND_SIZE = 5


def newest_first():
    return sorted(core.state.data['news'], key=lambda n: n['releaseDatetime'], reverse=True)


def page_of(items, req):
    try:
        page = int(req.query.get('pageNo') or 1)
    except ValueError:
        raise ApiError(BAD_REQUEST, 'pageNo无效')
    if page < 1:
        raise ApiError(BAD_REQUEST, 'pageNo无效')
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def row(req, item):
    view = {k: item[k] for k in ('id', 'title', 'source', 'releaseDatetime', 'type')}
    view['picture'] = [req.url(p) for p in item.get('picture', [])]
    view['commentCount'] = len(newsread.comments_of(item['id']))
    if item['type'] == 1:
        view['pictureCount'] = item['pictureCount']
    return view


def give(req, items):
    given = core.state.data.setdefault('newsGiven', {}).setdefault(req.query.get('guid', ''), [])
    given.extend(n['id'] for n in items if n['id'] not in given)
    return [row(req, n) for n in items]


@route('news/list')
def news_list(req):
    return give(req, page_of(newest_first(), req))


@route('news/randomnews')
def news_random(req):
    had = core.state.data.setdefault('newsGiven', {}).get(req.query.get('guid', ''), [])
    fresh = [n for n in newest_first()[PAGE_SIZE:] if n['id'] not in had]
    picks = set(n['id'] for n in random.sample(fresh, min(RECOMMEND_SIZE, len(fresh))))
    return give(req, [n for n in fresh if n['id'] in picks])


@route('news/searchlist')
def news_search(req):
    term = req.query.get('inputTitle', '').strip().lower()
    hits = [n for n in newest_first() if term and term in n['title'].lower()]
    return [row(req, n) for n in page_of(hits, req)]

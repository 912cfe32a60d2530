# Part of the backend stand-in (see server.py): reading a news item (NewsDetailActivity,
# NewsGalleryActivity) with its like, and its comments and replies (AllCommentsActivity,
# CommentDetailActivity): detail, hot comments, pages of comments and replies, writing, praising and
# deleting them, reports, the recommended galleries, and the original / share pages of an item.
# Items come from the state's "news" (stubs/data/news.json). "comments" holds {id, newsId, userId,
# content, time, praisers: [userId]}; "replies" holds {id, commentId, userId, toUid, replyType 0 to the
# comment / 1 to a reply, replyId (the reply answered), content, time, praisers: [userId]}; a seeded
# comment or reply whose author is no user carries its own nickName and headImgUrl
# (stubs/data/news_read.json). An item's like is a "likes" record {userId, typeId 0, itemId} (read by
# server_favorites.py) and moves the item's likeCount; an item's comment count is counted from "comments".
# "reports" holds {id, userId, typeId 0 news / 1 comment / 2 reply, ncrId, reportContent, time}; a user
# reports a thing once.
import html
import random
import time

import server as core
from server import route, ApiError, BAD_REQUEST, NOT_FOUND, Raw

PAGE_SIZE = 20
HOT_MIN_PRAISES = 3      # a comment or reply with this many praises is hot
HOT_SIZE = 5
PREVIEW_REPLIES = 3      # replies shown under a hot comment
PRAISERS_SHOWN = 10
RECOMMEND_SIZE = 5
GALLERIES_SIZE = 6
MAX_LENGTH = 500
GALLERY = 1


def data(table):
    return core.state.data.setdefault(table, [])


def int_arg(values, name):
    try:
        return int(values.get(name))
    except (AttributeError, TypeError, ValueError):
        raise ApiError(BAD_REQUEST, '参数错误: ' + name)


def page_of(items, req):
    try:
        page = max(int(req.query.get('pageNo') or 1), 1)
    except ValueError:
        raise ApiError(BAD_REQUEST, 'pageNo无效')
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def find(table, item_id, message):
    item = next((i for i in data(table) if i['id'] == item_id), None)
    if item is None:
        raise ApiError(NOT_FOUND, message)
    return item


def news_of(item_id):
    return find('news', item_id, '新闻不存在')


def viewer(req):
    """The user of the optional accessToken, or None."""
    if not req.token:
        return None
    try:
        return core.state.user_of(req)
    except ApiError:
        return None


def author(record):
    return core.state.find_user(id=record['userId']) or record


def stamp(t):
    return time.strftime('%Y-%m-%d %H:%M', time.localtime(t))


def url(req, path):
    return req.url(path) if path else ''


def text_of(body, name, message):
    content = str(body.get(name) or '').strip() if isinstance(body, dict) else ''
    if not content:
        raise ApiError(BAD_REQUEST, message)
    if len(content) > MAX_LENGTH:
        raise ApiError(BAD_REQUEST, '内容过长,最多%d字' % MAX_LENGTH)
    return content


def writer(req):
    user = core.state.user_of(req)
    if user.get('reportStatus', 0) != 0:
        raise ApiError(BAD_REQUEST, '您的账户因多次被举报,已被冻结!')
    return user


def praise(record, user):
    if user['id'] in record['praisers']:
        raise ApiError(BAD_REQUEST, '已经点过赞了')
    record['praisers'].append(user['id'])
    return {'clickCount': len(record['praisers'])}


def hot(records):
    chosen = [r for r in records if len(r['praisers']) >= HOT_MIN_PRAISES]
    return sorted(chosen, key=lambda r: (len(r['praisers']), r['time']), reverse=True)[:HOT_SIZE]


# ---------------------------------------------------------------- comments and replies

def comments_of(news_id):
    """Newest first."""
    return sorted([c for c in data('comments') if c['newsId'] == news_id], key=lambda c: c['time'], reverse=True)


def replies_of(comment_id):
    """Newest first."""
    return sorted([r for r in data('replies') if r['commentId'] == comment_id], key=lambda r: r['time'], reverse=True)


def comment_view(req, comment, user):
    who = author(comment)
    return {'id': comment['id'], 'nickName': who.get('nickName', ''), 'headImgUrl': url(req, who.get('headImgUrl', '')),
            'commentCreatetime': stamp(comment['time']), 'clickCount': len(comment['praisers']),
            'countReply': len(replies_of(comment['id'])), 'commentContent': comment['content'],
            'commentStatus': 1 if user is not None and user['id'] in comment['praisers'] else 0}


def reply_view(req, reply, user):
    who = author(reply)
    view = {'id': reply['id'], 'userId': reply['userId'], 'fromUid': reply['userId'], 'nickName': who.get('nickName', ''),
            'headImgUrl': url(req, who.get('headImgUrl', '')), 'replyCreatetime': stamp(reply['time']),
            'clickCount': len(reply['praisers']), 'replyType': reply['replyType'], 'content': reply['content'],
            'nickNameTo': '', 'contentTo': '', 'statusTo': 0,
            'replyStatus': 1 if user is not None and user['id'] in reply['praisers'] else 0}
    if reply['replyType'] == 1:
        target = next((r for r in data('replies') if r['id'] == reply['replyId']), None)
        if target is None:
            view.update(statusTo=1, contentTo='该回复已删除')
        else:
            view.update(nickNameTo=author(target).get('nickName', ''), contentTo=target['content'])
    return view


@route('news/hotcomments')
def hot_comments(req):
    news = news_of(int_arg(req.query, 'id'))
    user = viewer(req)
    views = []
    for comment in hot(comments_of(news['id'])):
        view = comment_view(req, comment, user)
        preview = sorted(replies_of(comment['id']), key=lambda r: r['time'])[:PREVIEW_REPLIES]
        view['hotCommentsReply'] = [{'nickName': author(r).get('nickName', ''), 'content': r['content']} for r in preview]
        views.append(view)
    return {'commentCount': len(comments_of(news['id'])), 'likeCount': news.get('likeCount', 0), 'hot': views}


@route('news/detailByComments')
def news_comments(req):
    news = news_of(int_arg(req.query, 'id'))
    user = viewer(req)
    return [comment_view(req, c, user) for c in page_of(comments_of(news['id']), req)]


@route('comments/add', 'POST', token=True)
def comment_add(req):
    user = writer(req)
    news = news_of(int_arg(req.body if isinstance(req.body, dict) else {}, 'newsId'))
    content = text_of(req.body, 'commentContent', '评论内容不能为空')
    comment = {'id': core.state.next_id('comments'), 'newsId': news['id'], 'userId': user['id'], 'content': content,
               'time': time.time(), 'praisers': []}
    data('comments').append(comment)
    return comment_view(req, comment, user)


@route('comments/clicklike', token=True)
def comment_praise(req):
    user = core.state.user_of(req)
    return praise(find('comments', int_arg(req.query, 'commentId'), '评论不存在'), user)


@route('comments/delete', token=True)
def comment_delete(req):
    user = core.state.user_of(req)
    comment = find('comments', int_arg(req.query, 'commentId'), '评论不存在')
    if comment['userId'] != user['id']:
        raise ApiError(BAD_REQUEST, '只能删除自己的评论')
    data('comments').remove(comment)
    core.state.data['replies'] = [r for r in data('replies') if r['commentId'] != comment['id']]
    return {'id': comment['id']}


@route('comments/detail')
def comment_detail(req):
    comment = find('comments', int_arg(req.query, 'commentId'), '评论不存在')
    user = viewer(req)
    news = next((n for n in data('news') if n['id'] == comment['newsId']), {})
    head = comment_view(req, comment, user)
    head.update(userId=comment['userId'], title=news.get('title', ''),
                picture=url(req, (news.get('picture') or [''])[0]) or None)
    praisers = [core.state.find_user(id=i) or {'id': i} for i in reversed(comment['praisers'])][:PRAISERS_SHOWN]
    return {'userByNews': [head],
            'userByTen': [{'id': p['id'], 'headImgUrl': url(req, p.get('headImgUrl', ''))} for p in praisers],
            'hotReply': [reply_view(req, r, user) for r in hot(replies_of(comment['id']))]}


@route('reply/detailByReply')
def comment_replies(req):
    comment = find('comments', int_arg(req.query, 'commentId'), '评论不存在')
    user = viewer(req)
    return [reply_view(req, r, user) for r in page_of(replies_of(comment['id']), req)]


@route('reply/add', 'POST', token=True)
def reply_add(req):
    user = writer(req)
    body = req.body if isinstance(req.body, dict) else {}
    comment = find('comments', int_arg(body, 'commentId'), '评论不存在')
    content = text_of(body, 'content', '回复内容不能为空')
    reply_type = int_arg(body, 'replyType')
    if reply_type == 0:
        to_uid, reply_id = comment['userId'], comment['id']
    elif reply_type == 1:
        target = find('replies', int_arg(body, 'replyId'), '回复不存在')
        if target['commentId'] != comment['id']:
            raise ApiError(BAD_REQUEST, '回复不属于该评论')
        to_uid, reply_id = target['userId'], target['id']
    else:
        raise ApiError(BAD_REQUEST, '参数错误: replyType')
    reply = {'id': core.state.next_id('replies'), 'commentId': comment['id'], 'userId': user['id'], 'toUid': to_uid,
             'replyType': reply_type, 'replyId': reply_id, 'content': content, 'time': time.time(), 'praisers': []}
    data('replies').append(reply)
    return reply_view(req, reply, user)


@route('reply/clicklike', token=True)
def reply_praise(req):
    user = core.state.user_of(req)
    return praise(find('replies', int_arg(req.query, 'replyId'), '回复不存在'), user)


@route('reply/delete', token=True)
def reply_delete(req):
    user = core.state.user_of(req)
    reply = find('replies', int_arg(req.query, 'replyId'), '回复不存在')
    if reply['userId'] != user['id']:
        raise ApiError(BAD_REQUEST, '只能删除自己的回复')
    data('replies').remove(reply)
    return {'id': reply['id']}


@route('reports/addReport', 'POST', token=True)
def report_add(req):
    user = core.state.user_of(req)
    body = req.body if isinstance(req.body, dict) else {}
    report = {'id': core.state.next_id('reports'), 'userId': user['id'], 'typeId': int_arg(body, 'typeId'),
              'ncrId': int_arg(body, 'ncrId'), 'reportContent': text_of(body, 'reportContent', '举报理由不能为空'),
              'time': time.time()}
    if any(r['userId'] == user['id'] and r['typeId'] == report['typeId'] and r['ncrId'] == report['ncrId']
           for r in data('reports')):
        raise ApiError(BAD_REQUEST, '您已经举报过了')
    data('reports').append(report)
    return {'id': report['id']}


# ---------------------------------------------------------------- the item and its like

@route('news/detail')
def news_detail(req):
    news = news_of(int_arg(req.query, 'id'))
    view = {k: news.get(k, '') for k in ('title', 'releaseDatetime', 'source', 'content')}
    view.update(originalHref=url(req, news.get('originalHref')), shareHref=url(req, news.get('shareHref')),
                pictureProperty=[{'picture': url(req, p['picture']), 'picturePName': p.get('picturePName', '')}
                                 for p in news.get('pictureProperty', [])])
    if news['type'] == GALLERY:
        view['contents'] = news.get('contents', [])
    else:
        others = sorted([n for n in data('news') if n['type'] != GALLERY and n['id'] != news['id']],
                        key=lambda n: abs(n['id'] - news['id']))[:RECOMMEND_SIZE]
        view['newsRecommend'] = [{k: n[k] for k in ('id', 'title', 'source', 'releaseDatetime')} for n in others]
    return view


def like_record(req):
    user = core.state.user_of(req)
    news = news_of(int_arg(req.query, 'newsId'))
    return news, {'userId': user['id'], 'typeId': 0, 'itemId': news['id']}


@route('news/clicklike', token=True)
def news_like(req):
    news, record = like_record(req)
    if record not in data('likes'):
        data('likes').append(record)
        news['likeCount'] = news.get('likeCount', 0) + 1
    return {'likeCount': news['likeCount']}


@route('news/canclelike', token=True)
def news_cancel_like(req):
    news, record = like_record(req)
    if record in data('likes'):
        data('likes').remove(record)
        news['likeCount'] = news.get('likeCount', 0) - 1
    return {'likeCount': news.get('likeCount', 0)}


@route('news/randombypictures')
def random_galleries(req):
    galleries = [n for n in data('news') if n['type'] == GALLERY and n.get('picture')]
    return [{'id': n['id'], 'title': n['title'], 'picture': [url(req, p) for p in n['picture']]}
            for n in random.sample(galleries, min(GALLERIES_SIZE, len(galleries)))]


def page(req, heading):
    news = news_of(int_arg({'id': req.params[0] if req.params else ''}, 'id'))
    body = news.get('content', '')
    for p in news.get('pictureProperty', []):
        body = body.replace('img{%s}' % p.get('picturePName', ''), '<img style="width:100%%" src="%s">' % url(req, p['picture']))
    for c in news.get('contents', []):
        body += '<p>%s</p>' % c['content']
    page_html = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>{0}</title></head><body><h1>{0}</h1>'
                 '<p>{1} {2} {3}</p>{4}</body></html>')
    return Raw(page_html.format(html.escape(news['title']), heading, html.escape(news.get('source', '')),
                                news.get('releaseDatetime', ''), body), 'text/html; charset=utf-8')


route('news/original')(lambda req: page(req, '原文'))
route('news/share')(lambda req: page(req, '分享'))

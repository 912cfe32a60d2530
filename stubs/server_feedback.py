# Part of the backend stand-in (see server.py) for the user's feedback (FeedBackActivity):
# user/postFeedBack takes the JSON the screen sends (content, email, phonemodel, systemVersion,
# clientVersion, userId when logged in, picture: the URL upload/image gave for the picked picture)
# and keeps it in the state's "feedbacks" list; user/feedbacks (not called by the app) reads that list back,
# newest last, to check what was sent.
import time

import server as core
from server import route, ApiError, NOT_FOUND, required

FIELDS = ('email', 'phonemodel', 'systemVersion', 'clientVersion', 'picture')


@route('user/postFeedBack', 'POST')
def post_feedback(req):
    body = req.body if isinstance(req.body, dict) else {}
    feedback = {'content': str(required(body, 'content', '反馈内容不能为空')).strip(), 'time': time.time()}
    for field in FIELDS:
        if body.get(field) is not None:
            feedback[field] = str(body[field])
    if body.get('userId') is not None:
        user = core.state.find_user(id=body['userId'])
        if user is None:
            raise ApiError(NOT_FOUND, '用户不存在')
        feedback['userId'] = user['id']
    feedback['id'] = core.state.next_id('feedbacks')
    core.state.data.setdefault('feedbacks', []).append(feedback)
    return {'id': feedback['id']}


@route('user/feedbacks')
def feedbacks(req):
    return core.state.data.get('feedbacks', [])

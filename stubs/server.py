#!/usr/bin/env python3
# Stand-in for the app's backend (the placeholder hosts api.example, app.example, ... and the parts
# of api.weixin.qq.com / api.sina.cn the app calls; no real service is behind them). Python 3
# standard library only. Listens on 127.0.0.1:80 (stubs/hosts maps every host name there) and answers
# by path, ignoring the host and the version segment of /entertainmentremit/app/v1.1.x/...
# Every API answer is {"code":0,"message":"","data":...}; a failure keeps the shape with its own code.
# State lives in memory, seeded at start from stubs/data.json; every answer is computed from the
# state and the request. A second copy that finds the port taken exits quietly.
# The app calls its backend hosts and WeChat over https, so the same routes are also served with TLS on
# 127.0.0.1:443 with the self-signed identity in stubs/tls/ (cert.pem, key.pem for api.weixin.qq.com and
# each backend host); the JVM trusts it through -Djavax.net.ssl.trustStore=stubs/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit.
# A request that carries an access token is refused (403) on the plain port.
#
# Adding an endpoint: write a function taking a Request and returning the "data" value (or a Raw
# answer, or raising ApiError), and register it with @route('path/prefix', 'GET'|'POST', token=...).
# Path segments after the prefix arrive in req.params; token=True takes req.token from the first of
# them (a query "accessToken" wins); state.user_of(req) gives the user of the token or answers
# TOKEN_INVALID. Each area's endpoints live in a module of their own beside this file
# (server_<area>.py, loaded at start), which registers with @route of this module (import server)
# and reads server.state; an area's seed data may sit in stubs/data/<area>.json, whose top-level
# keys are merged into the state (a dict into a dict, anything else in place).

import errno
import io
import json
import os
import re
import ssl
import struct
import sys
import threading
import time
import traceback
import uuid
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HOST = os.environ.get('STUB_HOST', '127.0.0.1')
PORT = 80
TLS_PORT = 443
HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.join(HERE, 'data.json')
TLS_DIR = os.path.join(HERE, 'tls')
API_PREFIX = re.compile(r'^/entertainmentremit/app/v[0-9.]+/')
DEFAULT_HOST = 'media-api.example'

# The code the app answers by fetching a new token (AllCommentsActivity, NewsDetailActivity,
# CommentDetailActivity: getCode(...) == 999 -> LoginHelper.rerequestTokenValue).
TOKEN_INVALID = 999
BAD_REQUEST = 1
NOT_FOUND = 404


class ApiError(Exception):
    def __init__(self, code, message, status=200):
        super().__init__(message)
        self.code = code
        self.message = message
        self.status = status


class Raw:
    """An answer sent as it is, outside the envelope (files, WeChat's own JSON, pages)."""

    def __init__(self, body, content_type, status=200):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        elif isinstance(body, str):
            body = body.encode('utf-8')
        self.body = body
        self.content_type = content_type
        self.status = status


class Request:
    def __init__(self, method, path, params, query, headers, raw):
        self.method = method
        self.path = path
        self.params = params
        self.query = query
        self.headers = headers
        self.raw = raw
        self.host = (headers.get('Host') or DEFAULT_HOST).split(':')[0]
        self.body = parse_body(headers.get('Content-Type', ''), raw)
        self.token = ''

    def url(self, path):
        """An absolute URL on this server, under the host the request came to."""
        if path.startswith('http://') or path.startswith('https://'):
            return path
        return 'http://%s/%s' % (self.host, path.lstrip('/'))


def parse_body(content_type, raw):
    if not raw:
        return {}
    if 'json' in content_type:
        try:
            return json.loads(raw.decode('utf-8'))
        except ValueError:
            raise ApiError(BAD_REQUEST, '请求内容不是JSON', 400)
    if 'x-www-form-urlencoded' in content_type:
        return {k: v[0] for k, v in parse_qs(raw.decode('utf-8'), keep_blank_values=True).items()}
    return raw


# ---------------------------------------------------------------- routes

ROUTES = []  # (prefix, method, handler, token_in_path), longest prefix first


def route(prefix, method='GET', token=False):
    def register(handler):
        ROUTES.append((prefix.strip('/'), method, handler, token))
        ROUTES.sort(key=lambda r: len(r[0]), reverse=True)
        return handler
    return register


def find_route(rest, method):
    """The handler for rest (the path after the API prefix) and its path params."""
    allowed = []
    for prefix, m, handler, token in ROUTES:
        if rest == prefix or rest.startswith(prefix + '/'):
            if m != method:
                allowed.append(m)
                continue
            params = [unquote(p) for p in rest[len(prefix) + 1:].split('/') if p]
            return handler, params, token
    if allowed:
        raise ApiError(405, '不支持的请求方法 ' + method, 405)
    return None, [], False


# ---------------------------------------------------------------- state

def solid_png(width, height, color):
    """A PNG of one colour ("#RRGGBB")."""
    rgb = bytes(int(color.lstrip('#')[i:i + 2], 16) for i in (0, 2, 4))
    rows = b''.join(b'\x00' + rgb * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows))
            + chunk(b'IEND', b''))


def apk_file(spec):
    """An installable-looking package for the update download: a zip with a manifest and a body of the given size."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_STORED) as z:
        z.writestr('AndroidManifest.xml', '<manifest package="%s" versionName="%s"/>' % (spec['package'], spec['versionName']))
        z.writestr('classes.dex', bytes(spec['size']))
    return buf.getvalue()


class State:
    def __init__(self, path):
        with open(path, encoding='utf-8') as f:
            self.data = json.load(f)
        seeds = os.path.join(os.path.dirname(path), 'data')
        for name in sorted(os.listdir(seeds)) if os.path.isdir(seeds) else []:
            if name.endswith('.json'):
                with open(os.path.join(seeds, name), encoding='utf-8') as f:
                    for key, value in json.load(f).items():
                        if isinstance(value, dict) and isinstance(self.data.get(key), dict):
                            self.data[key].update(value)
                        else:
                            self.data[key] = value
        self.lock = threading.RLock()
        # Files served by path: generated images and uploads. (bytes, content type)
        self.files = {}
        for name, spec in self.data.get('images', {}).items():
            self.files[name.lstrip('/')] = (solid_png(spec['width'], spec['height'], spec['color']), 'image/png')
        for name, spec in self.data.get('apks', {}).items():
            self.files[name.lstrip('/')] = (apk_file(spec), 'application/vnd.android.package-archive')
        self.counters = {}

    def next_id(self, table):
        """The next id of a list in the state (one more than the largest so far)."""
        if table not in self.counters:
            self.counters[table] = max([item.get('id', 0) for item in self.data.get(table, [])] + [0])
        self.counters[table] += 1
        return self.counters[table]

    # --- tokens and users

    def openid_of(self, req):
        """The openId bound to the request's token; TOKEN_INVALID when unknown or expired."""
        tokens = self.data['tokens']
        record = tokens.get(req.token) if req.token else None
        if record is not None and record['time'] + record['expiresIn'] < time.time():
            del tokens[req.token]
            record = None
        if record is None:
            raise ApiError(TOKEN_INVALID, '登录已失效,请重新登录')
        return record['openId']

    def user_of(self, req):
        openid = self.openid_of(req)
        user = self.find_user(openId=openid)
        if user is None:
            raise ApiError(TOKEN_INVALID, '登录已失效,请重新登录')
        return user

    def find_user(self, **fields):
        for user in self.data['users']:
            if all(user.get(k) == v for k, v in fields.items()):
                return user
        return None

    def new_user(self, **fields):
        user = {'id': self.next_id('users'), 'guid': uuid.uuid4().hex, 'openId': None,
                'nickName': '', 'headImgUrl': '', 'loginType': -1, 'reportStatus': 0}
        user.update(fields)
        self.data['users'].append(user)
        return user


state = None


def user_view(user):
    return {k: user[k] for k in ('id', 'guid', 'nickName', 'headImgUrl', 'loginType', 'reportStatus')}


def required(values, name, message):
    value = values.get(name) if isinstance(values, dict) else None
    if value is None or str(value).strip() == '':
        raise ApiError(BAD_REQUEST, message)
    return value


# ---------------------------------------------------------------- splash ad

@route('advertisement/search')
def advertisement_search(req):
    kind = req.query.get('type', '')
    ads = [ad for ad in state.data['advertisements']
           if ad.get('online', True) and (not kind or ad.get('type') == kind)]
    if not ads:
        return None
    ad = ads[-1]
    return {'id': ad['id'], 'cover': req.url(ad['cover']), 'href': req.url(ad['href']) if ad.get('href') else ''}


@route('ad')
def ad_page(req):
    """The page an ad's href opens: its title over its cover."""
    ad = next((a for a in state.data['advertisements'] if req.params and str(a['id']) == req.params[0]), None)
    if ad is None:
        raise ApiError(NOT_FOUND, '广告不存在', 404)
    page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>{0}</title></head>'
            '<body><h1>{0}</h1><img src="{1}" style="width:100%"></body></html>')
    return Raw(page.format(ad.get('title', ''), req.url(ad['cover'])), 'text/html; charset=utf-8')


# ---------------------------------------------------------------- site pages (www.entertainment-hub.example)

def site_page(title, body):
    page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>{0}</title></head>'
            '<body><h1>{0}</h1>{1}</body></html>')
    return Raw(page.format(title, body), 'text/html; charset=utf-8')


@route('agreement.html')
def agreement_page(req):
    """The user agreement (About -> 用户协议), built from the state's agreement record."""
    agreement = state.data['agreement']
    return site_page(agreement['title'], ''.join('<p>%d. %s</p>' % (i + 1, term)
                                                  for i, term in enumerate(agreement['terms'])))


@route('')
def home_page(req):
    """The site the app's share text links to."""
    return site_page(state.data['site']['title'], '<p>%s</p><a href="/agreement.html">%s</a>' % (
        state.data['site']['intro'], state.data['agreement']['title']))


# ---------------------------------------------------------------- image upload

IMAGE_TYPES = {'image/jpeg': 'jpg', 'image/jpg': 'jpg', 'image/png': 'png', 'image/gif': 'gif', 'image/webp': 'webp'}


@route('upload/image', 'POST')
def upload_image(req):
    """The request body is the image; the answer gives the URL it is served at."""
    if not req.raw:
        raise ApiError(BAD_REQUEST, '图片为空')
    content_type = req.headers.get('Content-Type', 'image/jpeg').split(';')[0].strip().lower()
    ext = IMAGE_TYPES.get(content_type, 'jpg')
    name = 'static/upload/%d.%s' % (state.next_id('uploads'), ext)
    state.files[name] = (req.raw, 'image/' + ('jpeg' if ext == 'jpg' else ext))
    state.data.setdefault('uploads', []).append({'id': state.counters['uploads'], 'path': name, 'size': len(req.raw)})
    return {'url': req.url(name)}


# ---------------------------------------------------------------- users (LoginHelper, UserInfoActivity, UpdateNameAct)

@route('user/addorupdateusertoken', 'POST')
def add_or_update_user_token(req):
    """Binds the token to the openId; an openId keeps only its latest token."""
    openid = str(required(req.body, 'openId', 'openId不能为空'))
    token = str(required(req.body, 'accessToken', 'accessToken不能为空'))
    expires_in = int(req.body.get('expiresIn') or 0)
    if expires_in <= 0:
        raise ApiError(BAD_REQUEST, 'expiresIn无效')
    tokens = state.data['tokens']
    for old in [t for t, r in tokens.items() if r['openId'] == openid]:
        del tokens[old]
    tokens[token] = {'openId': openid, 'expiresIn': expires_in, 'time': time.time()}
    return {'openId': openid, 'accessToken': token, 'expiresIn': expires_in}


@route('user/login', 'POST', token=True)
def user_login(req):
    """Creates the user of the token's openId from the profile sent, or signs it in again: a name or
    avatar the user changed here is kept, an empty one is filled from the profile."""
    openid = state.openid_of(req)
    body = req.body if isinstance(req.body, dict) else {}
    user = state.find_user(openId=openid)
    if user is None:
        user = state.new_user(openId=openid)
    for field in ('nickName', 'headImgUrl'):
        if not user[field] and body.get(field) is not None:
            user[field] = str(body[field])
    if body.get('loginType') is not None:
        user['loginType'] = int(body['loginType'])
    return user_view(user)


@route('user/registerbyumeng', token=True)
def register_by_umeng(req):
    user = state.user_of(req)
    device_token = required(req.query, 'deviceToken', 'deviceToken不能为空')
    user['deviceToken'] = device_token
    user['deviceType'] = req.query.get('deviceType', '')
    return {'id': user['id'], 'deviceToken': device_token, 'deviceType': user['deviceType']}


@route('user/getuser', token=True)
def get_user(req):
    return user_view(state.user_of(req))


@route('user/equipment')
def user_equipment(req):
    """Finds or creates the anonymous user of a device."""
    number = req.query.get('deviceNumber', '')
    user = state.find_user(openId=None, deviceNumber=number) or state.new_user(deviceNumber=number)
    return {'id': user['id'], 'guid': user['guid']}


@route('user/loginout')
def user_loginout(req):
    user = state.user_of(req)
    tokens = state.data['tokens']
    for old in [t for t, r in tokens.items() if r['openId'] == user['openId']]:
        del tokens[old]
    return {'id': user['id']}


@route('user/updatenickname', token=True)
def update_nickname(req):
    user = state.user_of(req)
    name = required(req.query, 'nickName', '昵称不能为空').strip()
    if not 2 <= len(name) <= 16:
        raise ApiError(BAD_REQUEST, '昵称长度必须为2-16个字符')
    user['nickName'] = name
    return user_view(user)


@route('user/updateheadimgurl', token=True)
def update_head_img_url(req):
    user = state.user_of(req)
    user['headImgUrl'] = required(req.query, 'headImgUrl', '头像地址不能为空').strip()
    return user_view(user)


# ---------------------------------------------------------------- WeChat (api.weixin.qq.com, its own JSON shape)
# The ShareSDK stand-in signs a WeChat user in here (the code the WeChat app hands over is that
# user's openid), and LoginHelper refreshes the token with the refresh token it got then.

WECHAT_TOKEN_LIFE = 7200


def wechat_error(code, message):
    return Raw({'errcode': code, 'errmsg': message}, 'application/json')


def wechat_token(openid, refresh_token):
    return Raw({'access_token': uuid.uuid4().hex, 'expires_in': WECHAT_TOKEN_LIFE, 'refresh_token': refresh_token,
                'openid': openid, 'scope': 'snsapi_userinfo'}, 'application/json')


@route('sns/oauth2/access_token')
def wechat_access_token(req):
    if req.query.get('grant_type') != 'authorization_code':
        return wechat_error(40002, 'invalid grant_type')
    openid = req.query.get('code', '').strip()
    if not openid:
        return wechat_error(40029, 'invalid code')
    refresh_token = uuid.uuid4().hex
    state.data['wechat']['refreshTokens'][refresh_token] = openid
    return wechat_token(openid, refresh_token)


@route('sns/oauth2/refresh_token')
def wechat_refresh_token(req):
    if req.query.get('grant_type') != 'refresh_token':
        return wechat_error(40002, 'invalid grant_type')
    refresh_token = req.query.get('refresh_token', '')
    openid = state.data['wechat']['refreshTokens'].get(refresh_token)
    if not refresh_token or openid is None:
        return wechat_error(40030, 'invalid refresh_token')
    return wechat_token(openid, refresh_token)


# ---------------------------------------------------------------- HTTP

def envelope(data, code=0, message=''):
    return {'code': code, 'message': message, 'data': data}


class Handler(BaseHTTPRequestHandler):
    server_version = 'YuleStub/1.0'

    def do_GET(self):
        self.answer('GET')

    def do_POST(self):
        self.answer('POST')

    def answer(self, method):
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length) if length > 0 else b''
        # Bytes outside ASCII in the request line arrive as Latin-1; read them as UTF-8.
        target = self.path.encode('latin-1', 'replace').decode('utf-8', 'replace')
        parts = urlsplit(target)
        match = API_PREFIX.match(parts.path)
        rest = (parts.path[match.end():] if match else parts.path).strip('/')
        query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        try:
            with state.lock:
                result = self.dispatch(method, rest, query, raw)
        except ApiError as e:
            result = Raw(envelope(None, e.code, e.message), 'application/json;charset=UTF-8', e.status)
        except Exception as e:  # a handler's own fault: answer it rather than drop the connection
            traceback.print_exc()
            result = Raw(envelope(None, 500, str(e)), 'application/json;charset=UTF-8', 500)
        self.send_response(result.status)
        self.send_header('Content-Type', result.content_type)
        self.send_header('Content-Length', str(len(result.body)))
        self.end_headers()
        self.wfile.write(result.body)

    def dispatch(self, method, rest, query, raw):
        handler, params, token_in_path = find_route(rest, method)
        if handler is None:
            if method == 'GET' and rest in state.files:
                body, content_type = state.files[rest]
                return Raw(body, content_type)
            raise ApiError(NOT_FOUND, '接口不存在: ' + rest, 404)
        req = Request(method, rest, params, query, self.headers, raw)
        req.token = query.get('accessToken') or (params[0] if token_in_path and params else '')
        if req.token and not isinstance(self.connection, ssl.SSLSocket):
            raise ApiError(403, '访问令牌只能经 https 发送', 403)
        data = handler(req)
        if isinstance(data, Raw):
            return data
        return Raw(envelope(data), 'application/json;charset=UTF-8')

    def log_message(self, fmt, *args):
        sys.stderr.write('[stub-server] %s %s\n' % (self.log_date_time_string(), fmt % args))


def main():
    global state
    sys.modules.setdefault('server', sys.modules[__name__])
    for name in sorted(os.listdir(HERE)):
        if name.startswith('server_') and name.endswith('.py'):
            __import__(name[:-3])
    state = State(DATA_FILE)
    try:
        server = ThreadingHTTPServer((HOST, PORT), Handler)
        tls_server = ThreadingHTTPServer((HOST, TLS_PORT), Handler)
    except OSError as e:
        if e.errno == errno.EADDRINUSE:
            return 0  # another copy already serves
        raise
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(TLS_DIR, 'cert.pem'), os.path.join(TLS_DIR, 'key.pem'))
    tls_server.socket = context.wrap_socket(tls_server.socket, server_side=True)
    for s in (server, tls_server):
        s.daemon_threads = True
    threading.Thread(target=tls_server.serve_forever, daemon=True).start()
    sys.stderr.write('[stub-server] listening on http://%s:%d and https://%s:%d\n' % (HOST, PORT, HOST, TLS_PORT))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    return 0


if __name__ == '__main__':
    sys.exit(main())

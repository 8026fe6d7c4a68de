# Stand-in for the app's server, for local runs and tests: serves https://displays.example from the files in --state.
import argparse
import base64
import json
import os
import re
import shutil
import ssl
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

ROOT = "https://displays.example"
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
LOCK = threading.Lock()
STATE = ""


def load(name):
    with open(os.path.join(STATE, name), encoding="utf-8") as f:
        data = json.load(f)
    data.pop("_about", None)
    return data


def append(name, fields):
    with LOCK, open(os.path.join(STATE, name), "a", encoding="utf-8") as f:
        f.write(json.dumps(fields, ensure_ascii=False) + "\n")


def png(name):
    r, g, b = (zlib.crc32(name.encode()) >> s & 0x7f | 0x40 for s in (0, 8, 16))
    raw = (b"\0" + bytes((r, g, b)) * 160) * 90

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 160, 90, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def pdf(lines):
    text = "".join("(%s) Tj 0 -18 Td " % re.sub(r"[()\\]", "", l).encode("latin-1", "replace").decode("latin-1")
                   for l in lines)
    stream = "BT /F1 12 Tf 50 800 Td %sET" % text
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
            " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream.encode("latin-1")), stream),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offsets.append(len(out.encode("latin-1")))
        out += "%d 0 obj\n%s\nendobj\n" % (i, o)
    xref = len(out.encode("latin-1"))
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + "".join("%010d 00000 n \n" % o for o in offsets)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return out.encode("latin-1")


def multipart(body, ctype):
    boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
    fields, files = {}, []
    for part in body.split(b"--" + boundary)[1:]:
        if part.startswith(b"--"):
            break
        head, _, value = part[2:].partition(b"\r\n\r\n")
        value = value[:-2] if value.endswith(b"\r\n") else value
        head = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', head).group(1)
        filename = re.search(r'filename="([^"]*)"', head)
        if filename:
            files.append((name, filename.group(1), value))
        else:
            fields[name] = value.decode("utf-8", "replace")
    return fields, files


def upload(fields, files):
    with LOCK:
        base = os.path.join(STATE, "pdf")
        os.makedirs(base, exist_ok=True)
        seq = max([int(d) for d in os.listdir(base) if d.isdigit()] + [0]) + 1
        folder = os.path.join(base, str(seq))
        os.makedirs(folder)
    with open(os.path.join(folder, "fields.json"), "w", encoding="utf-8") as f:
        json.dump(fields, f, ensure_ascii=False, indent=1)
    for name, filename, data in files:
        ext = os.path.splitext(filename)[1] or ".jpg"
        with open(os.path.join(folder, re.sub(r"[^A-Za-z0-9_-]", "_", name) + ext), "wb") as f:
            f.write(data)
    lines = ["Configuration %d" % seq] + ["%s: %s" % kv for kv in sorted(fields.items())]
    with open(os.path.join(folder, "export.pdf"), "wb") as f:
        f.write(pdf(lines))
    return seq


def pdf_seq(value):
    if not value.isdigit():
        try:
            value = base64.b64decode(value).decode().replace("KEY_SSDS", "")
        except ValueError:
            return None
    path = os.path.join(STATE, "pdf", value, "export.pdf")
    return value if value.isdigit() and os.path.isfile(path) else None


class Handler(BaseHTTPRequestHandler):
    timeout = 60

    def setup(self):
        super().setup()
        self.request.do_handshake()

    def log_message(self, *args):
        pass

    def send(self, code, body, ctype="application/json;charset=UTF-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                data += self.rfile.read(size)
                self.rfile.readline()
                if size == 0:
                    return data
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        self.handle_call()

    def do_POST(self):
        self.handle_call()

    def handle_call(self):
        url = urlsplit(self.path)
        path, query = url.path, dict(parse_qsl(url.query, keep_blank_values=True))
        fields, files = dict(query), []
        if self.command == "POST":
            data, ctype = self.body(), self.headers.get("Content-Type", "")
            if ctype.startswith("multipart/"):
                form, files = multipart(data, ctype)
                fields.update(form)
            else:
                fields.update(parse_qsl(data.decode("utf-8", "replace"), keep_blank_values=True))
        fields.pop("method", None)

        if path == "/member/validate-account":
            held = fields.get("email", "") in load("accounts.json")
            self.send(200, {"code": "200" if held else "404", "msg": "ok" if held else "No such account."})
        elif path == "/member/sign-in":
            password = load("accounts.json").get(fields.get("email", ""))
            if password is None:
                self.send(200, {"code": "404", "msg": "No account uses this e-mail address."})
            elif password != fields.get("pwd"):
                self.send(200, {"code": "401", "msg": "The password is incorrect."})
            else:
                self.send(200, {"code": "200", "msg": "Signed in.", "email": fields["email"]})
        elif path == "/api/getVersionInfo":
            self.send(200, {"code": "200", "version_info": load("settings.json")})
        elif path == "/configurator/product":
            with open(os.path.join(STATE, "product.json"), "rb") as f:
                self.send(200, f.read())
        elif path == "/api/inquiry/insert":
            append("inquiries.jsonl", fields)
            self.send(200, {"code": "200", "msg": "Thank you. Your request has been sent."})
        elif path == "/api/config/save":
            append("configs.jsonl", fields)
            self.send(200, {"code": "200", "msg": "Saved."})
        elif path == "/api/pdf/upload":
            self.send(200, {"code": "200", "pdfSeq": str(upload(fields, files)), "msg": "Uploaded."})
        elif path == "/api/pdf/info":
            seq = pdf_seq(fields.get("seq", ""))
            if seq is None:
                self.send(404, b"<html><body>No such export.</body></html>", "text/html;charset=UTF-8")
                return
            link = "%s/pdf/%s/export.pdf" % (ROOT, seq)
            size = os.path.getsize(os.path.join(STATE, "pdf", seq, "export.pdf"))
            page = ('<!DOCTYPE html><html><body><p><a href="%s">export.pdf</a></p><script>'
                    'if (window.android) window.android.sendUrlPDF("%s", %d);</script></body></html>' % (link, link, size))
            self.send(200, page.encode(), "text/html;charset=UTF-8")
        elif re.fullmatch(r"/pdf/\d+/export\.pdf", path) and os.path.isfile(STATE + path):
            with open(STATE + path, "rb") as f:
                self.send(200, f.read(), "application/pdf")
        elif re.fullmatch(r"/img/[\w.-]+\.png", path):
            self.send(200, png(path), "image/png")
        elif re.fullmatch(r"/files/[\w.-]+\.pdf", path):
            self.send(200, pdf(["Drawing " + os.path.basename(path)[:-4].upper()]), "application/pdf")
        else:
            self.send(404, {"code": "404", "msg": "Not found."})


class Server(ThreadingHTTPServer):
    daemon_threads = True
    request_queue_size = 64

    def handle_error(self, request, client_address):
        print("server: %s" % sys.exc_info()[1], file=sys.stderr)


def main():
    global STATE
    args = argparse.ArgumentParser()
    args.add_argument("--state", required=True)
    args.add_argument("--cert", required=True)
    args.add_argument("--port", type=int, default=443)
    args.add_argument("--bind", default="127.0.0.1")
    opts = args.parse_args()
    STATE = os.path.abspath(opts.state)
    os.makedirs(STATE, exist_ok=True)
    for name in os.listdir(DATA):
        if not os.path.exists(os.path.join(STATE, name)):
            shutil.copy(os.path.join(DATA, name), STATE)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(opts.cert)
    server = Server((opts.bind, opts.port), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    print("ready", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

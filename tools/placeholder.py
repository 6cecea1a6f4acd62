#!/usr/bin/env python3
"""Writes plain placeholder art: one solid shape per image, a colour per name (or one given).
placeholder.py <out.png> [width height [RRGGBB]]"""
import hashlib, struct, sys, zlib

out = sys.argv[1]
w, h = (int(sys.argv[2]), int(sys.argv[3])) if len(sys.argv) > 3 else (48, 48)
rgb = sys.argv[4] if len(sys.argv) > 4 else hashlib.md5(out.split("/")[-1].encode()).hexdigest()[:6]
r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
row = b"\0" + bytes([r, g, b, 255]) * w


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)


png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) \
    + chunk(b"IDAT", zlib.compress(row * h)) + chunk(b"IEND", b"")
open(out, "wb").write(png)

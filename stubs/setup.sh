#!/usr/bin/env bash
# Host setup, not part of the app: installs Debian's CUPS (with the cups-pdf queue PDF), FFmpeg and
# the tools the tests read printed pages with (pdftoppm, tesseract), starts cupsd, and starts the NAS stand-in (stubs/NasStandIn.java).
# Safe to run again: it installs, starts and adds only what is missing.
set -e
cd "$(dirname "$0")/.."
missing=""
for p in cups cups-bsd printer-driver-cups-pdf poppler-utils tesseract-ocr ffmpeg curl; do
  dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
pgrep -x cupsd >/dev/null || cupsd
for i in $(seq 30); do lpstat -r 2>/dev/null | grep -q "scheduler is running" && break; sleep 1; done
lpstat -p PDF >/dev/null 2>&1 || lpadmin -p PDF -v cups-pdf:/ -E -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
# NAS stand-in on localhost:5050, account printapp / printapp-pass, files under /tmp/nas-files
if ! curl -s -o /dev/null "http://localhost:5050/webapi/query.cgi?api=SYNO.API.Info"; then
  nohup java stubs/NasStandIn.java 5050 /tmp/nas-files printapp printapp-pass > /tmp/nas-standin.log 2>&1 &
  for i in $(seq 60); do curl -s -o /dev/null "http://localhost:5050/webapi/query.cgi?api=SYNO.API.Info" && break; sleep 1; done
fi

/*
 * Runs a small HTTP/1.1 server on a background thread while the service lives. onCreate binds the
 * first free port and starts the thread. serve accepts one socket at a time and passes it to
 * handle, which parses the request line and headers, dispatches on method and path, and always
 * writes a short text reply. receiveChannels reads the body while broadcasting progress, and
 * parseChannels turns it into Channel objects. serverSocket is the only state shared by the main
 * thread and the server thread; closing it in onDestroy is what ends the loop.
 */
package com.dallelix.andserver.client;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dallelix.live.tv.data.Constants;
import com.dallelix.live.tv.data.bean.Channel;
import com.dallelix.live.tv.service.KeyEventService;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.utils.Md5Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The local HTTP server that a phone on the same network talks to, on the first free port of
 * SERVER_PORT, SERVER_PORT2 and SERVER_PORT3:
 * POST /channels takes a channel list, one "title,url" line per channel (several urls joined by
 * "#"). Its arrival is broadcast as UPDATE_DOWNLOAD_PROGRESS (total, current, done), then the
 * channels as ADD_CUSTOM_CHANNEL ("datas"); a list with a malformed line is refused.
 * GET /key?keyWord=next|prev|number hands the key word to KeyEventService.
 */
public class CoreService extends Service {

    private ServerSocket serverSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        // Ports are tried in order and the first that binds wins. When all three fail,
        // serverSocket stays null and no thread starts, so the service runs without a server.
        for (int port : new int[]{Constants.SERVER_PORT, Constants.SERVER_PORT2, Constants.SERVER_PORT3}) {
            try {
                serverSocket = new ServerSocket(port);
                break;
            } catch (IOException e) {
                Logger.debug("port " + port + ": " + e);
            }
        }
        if (serverSocket != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve();
                }
            }, "CoreService").start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.debug("close: " + e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void serve() {
        // Connections are handled one after another on this single thread, so a slow client delays
        // the next one. Closing serverSocket in onDestroy makes accept throw; the exception is
        // logged and the isClosed check then ends the loop.
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException | RuntimeException e) {
                Logger.debug("server: " + e);
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        // A request line such as "GET /key?keyWord=next HTTP/1.1" splits into method, target and
        // version. An empty line still gives one element, so request[0] always exists.
        String[] request = readLine(in).split(" ");
        long length = -1;
        // Headers end at the blank line, or at end of stream because readLine returns an empty
        // string there too. Only Content-Length is kept; the 15 skipped characters are
        // "content-length:".
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Long.parseLong(line.substring(15).trim());
            }
        }
        Uri uri = Uri.parse(request.length > 1 ? request[1] : "/");
        int code = 404;
        if ("POST".equals(request[0]) && "/channels".equals(uri.getPath())) {
            // Without a Content-Length header, length stays -1 and the POST always gets 400.
            code = receiveChannels(in, length) ? 200 : 400;
        } else if ("/key".equals(uri.getPath())) {
            String keyWord = uri.getQueryParameter("keyWord");
            // matches needs the whole value to match, so "next", "prev" or one to four digits
            // pass, while "12345" or "nextx" give 400. This path answers any HTTP method.
            code = keyWord != null && keyWord.matches("next|prev|\\d{1,4}") ? 200 : 400;
            if (code == 200) {
                startService(new Intent(this, KeyEventService.class).putExtra("keyWord", keyWord));
            }
        }
        String reason = code == 200 ? "OK" : code == 400 ? "Bad Request" : "Not Found";
        OutputStream out = socket.getOutputStream();
        // Content-Length can use reason.length() because the reply is US-ASCII, one byte per
        // character.
        out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: text/plain\r\nContent-Length: "
                + reason.length() + "\r\nConnection: close\r\n\r\n" + reason).getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private boolean receiveChannels(InputStream in, long length) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads at most length bytes in chunks of up to 1024 and never past the body; the int cast
        // holds because min caps the value at 1024. For length 2500 with full reads, progress goes
        // out with current 1024, 2048 and 2500.
        while (data.size() < length
                && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - data.size()))) != -1) {
            data.write(buffer, 0, n);
            sendBroadcast(progress(length, data.size(), false));
        }
        // done is broadcast even when the stream ended early. In that case data.size() differs
        // from length and the list is refused.
        sendBroadcast(progress(length, data.size(), true));
        ArrayList<Channel> channels = data.size() == length ? parseChannels(data.toString("UTF-8")) : null;
        if (channels == null) {
            return false;
        }
        sendBroadcast(new Intent(Constants.ACTION_ADD_CUSTOM_CHANNEL).putExtra("datas", channels));
        return true;
    }

    private static Intent progress(long total, long current, boolean done) {
        return new Intent(Constants.ACTION_UPDATE_DOWNLOAD_PROGRESS)
                .putExtra("total", total).putExtra("current", current).putExtra("done", done);
    }

    /**
     * The channels of the list, numbered in its order, or null when a line is not "title,url".
     */
    private static ArrayList<Channel> parseChannels(String text) {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int comma = line.indexOf(',');
            String title = comma < 0 ? "" : line.substring(0, comma).trim();
            List<String> urls = Arrays.asList(line.substring(comma + 1).trim().split("#"));
            if (title.isEmpty()) {
                return null;
            }
            for (String url : urls) {
                if (!url.contains("://")) {
                    return null;
                }
            }
            Channel channel = new Channel();
            // The id depends on the title only, so two lines with the same title share an id.
            channel.setId(Md5Utils.md5(title));
            channel.setTitle(title);
            // Numbers start at 1 and count accepted lines only, so blank lines take no number.
            channel.setNum(channels.size() + 1);
            channel.setUrls(urls);
            channels.add(channel);
        }
        // An empty or all-blank body gives null, so it is refused like a malformed one.
        return channels.isEmpty() ? null : channels;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Each byte becomes one char, so headers are read as single-byte text. Dropping '\r' lets
        // both CRLF and LF line endings work.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}

package com.weather.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the weather service the weather widgets read (no real service is named in the
 * project). A small HTTP server on this machine: GET /weather?city=NAME answers a report as JSON,
 * {"current":{"temperature","code","low","high"},"wind","description","hourly":[{"time","temperature","code"}]},
 * in Fahrenheit with condition codes 0-48. The weather is worked out from the city's name and the
 * time: each city has its own mean temperature, a daily cycle peaking at 15:00 and a sky that
 * changes each day. Point the widgets at it with the "weather_server" setting or the
 * weather_server_url string; run it with `java com.weather.server.WeatherServer [port]`.
 */
public class WeatherServer implements Runnable {

    private static final int[] SKIES = {32, 34, 30, 28, 26, 11, 12, 4, 20};
    private static final String[] SKY_NAMES = {"Sunny", "Fair", "Partly Cloudy", "Mostly Cloudy",
            "Cloudy", "Showers", "Rain", "Thunderstorms", "Foggy"};

    private final ServerSocket socket;

    public WeatherServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "weather-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException e) {
                // closed, or the client went away: wait for the next one
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String line = in.readLine();
        String[] request = line == null ? new String[0] : line.split(" ");
        String city = null;
        if (request.length >= 2 && request[0].equals("GET")) {
            URI uri = URI.create(request[1]);
            if ("/weather".equals(uri.getPath()) && uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    if (pair.startsWith("city=")) {
                        city = URLDecoder.decode(pair.substring(5), "UTF-8").trim();
                    }
                }
            }
        }
        String body;
        String status;
        if (city == null || city.isEmpty()) {
            status = "404 Not Found";
            body = "{\"error\":\"unknown request\"}";
        } else {
            status = "200 OK";
            body = report(city, System.currentTimeMillis());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** The report for a city at a time, in the format described above. */
    public static String report(String city, long millis) {
        int seed = city.toLowerCase().hashCode() & 0x7fffffff;
        int mean = 35 + seed % 50;
        long hourStart = millis / 3600000L;
        int sky = (int) ((seed + hourStart / 24) % SKIES.length);
        int code = mean < 40 && SKIES[sky] == 11 ? 16 : SKIES[sky];
        String description = code == 16 ? "Snow" : SKY_NAMES[sky];
        StringBuilder json = new StringBuilder();
        json.append("{\"city\":\"").append(city.replace("\"", "")).append("\",\"current\":{\"temperature\":\"")
                .append(temperature(mean, hourStart)).append("\",\"code\":\"").append(code)
                .append("\",\"low\":\"").append(mean - 10).append("\",\"high\":\"").append(mean + 10)
                .append("\"},\"wind\":\"").append(3 + seed % 20).append(" mph\",\"description\":\"")
                .append(description).append("\",\"hourly\":[");
        for (int i = 1; i <= 24; i++) {
            long hour = hourStart + i;
            int hourSky = (int) ((seed + hour / 24) % SKIES.length);
            json.append(i > 1 ? "," : "").append("{\"time\":").append(hour * 3600L)
                    .append(",\"temperature\":\"").append(temperature(mean, hour))
                    .append("\",\"code\":\"").append(SKIES[hourSky]).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** The daily cycle: mean + 10 at 15:00 UTC, mean - 10 at 03:00. */
    private static long temperature(int mean, long hour) {
        return Math.round(mean + 10 * Math.cos(2 * Math.PI * ((hour % 24) - 15) / 24.0));
    }

    public static void main(String[] args) throws Exception {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("weather server on http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }
}

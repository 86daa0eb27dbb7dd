// Stand-in for the app's remote file host (Constants.serverBaseUrl): serves the files under a directory over HTTP on this machine.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class FileServer {

    /** usage: FileServer PORT DIRECTORY (e.g. 8089 stubs/stubserver/files) */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("FileServer: http://127.0.0.1:" + args[0] + "/ serves " + new File(args[1]).getAbsolutePath());
    }

    public static HttpServer start(int port, File directory) throws IOException {
        File root = directory.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
            if (!found || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(found ? 405 : 404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }
}

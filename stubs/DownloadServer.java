/*
 * Stand-in for the game's download server, which can't be had here. It serves the files of one
 * folder, the server's root, each with the content type that its bytes show, and 404 for what the
 * folder lacks. The phone's JVM reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the game's URLs stay as they are: only each request's path is read.
 *
 * Usage: DownloadServer PORT FOLDER [MAINCLASS ARGS...]; a main class given is then started in
 * the same JVM.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class DownloadServer implements HttpHandler
{
	File folder;

	DownloadServer(File folder)
	{
		this.folder = folder;
	}

	public static HttpServer start(int port, File folder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new DownloadServer(folder));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (!file.isFile())
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(args[0]), new File(args[1]));
		if (args.length > 2)
		{
			String[] rest = new String[args.length - 3];
			System.arraycopy(args, 3, rest, 0, rest.length);
			Class.forName(args[2]).getMethod("main", String[].class).invoke(null, (Object) rest);
		}
	}
}

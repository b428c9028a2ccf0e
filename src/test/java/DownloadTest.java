/*
 * Serves four-picture sets from a temporary folder through DownloadServer, which the JVM uses as
 * its HTTP proxy, and drives the phone through listing, downloading and storing them. openList and
 * download reach the list of sets (screen 15) by whichever route the stored state gives. Each test
 * then checks the screen, the stored pictures or the static fields of MainCanvas, which an earlier
 * download may have left set. Rows 1 to 5 of the list are Red_Set, Blue_Set, Gone_Set, Bad_Set and
 * Bare_Set, each laid out to end one way.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest
{
	static File sets;
	static String port;

	@BeforeClass
	public static void start() throws Exception
	{
		// The folder path matches the request path TTT/bmania/s40/..., because DownloadServer maps
		// each request's path onto this root.
		File root = Files.createTempDirectory("downloads").toFile();
		sets = new File(root, "TTT/bmania/s40");
		for (String set : new String[] { "Red_Set", "Blue_Set" })
		{
			new File(sets, set).mkdirs();
			for (int i = 1; i <= 4; i++)
				Files.copy(new File("stubs/downloads/TTT/bmania/s40/" + set + "/" + i + ".png").toPath(),
					new File(sets, set + "/" + i + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Bad_Set's four files hold text, not PNG bytes.
		new File(sets, "Bad_Set").mkdirs();
		for (int i = 1; i <= 4; i++)
			Files.write(new File(sets, "Bad_Set/" + i + ".png").toPath(), "not a picture".getBytes());
		// Gone_Set is listed but has no folder, so its pictures get 404.
		Files.write(new File(sets, "list.txt").toPath(), "sets: &Red_Set,Blue_Set,Gone_Set,Bad_Set,Bare_Set,dropped".getBytes());

		// Port 0 lets the system pick a free port, and the port actually bound is read below.
		HttpServer server = DownloadServer.start(0, root);
		// Bare_Set's pictures come with no content type
		server.createContext("/TTT/bmania/s40/Bare_Set/", exchange -> {
			// HttpServer hands a request to the context with the longest matching path, so
			// requests under Bare_Set reach this handler and not the root one; each picture is
			// Red_Set's first.
			byte[] body = Files.readAllBytes(new File(sets, "Red_Set/1.png").toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		port = "" + server.getAddress().getPort();
		// With this server as the proxy, the game's URLs stay as they are.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		Phone.start();
	}

	@Before
	public void mainMenu()
	{
		// One test points the proxy at a closed port, so each test points it back here before it
		// starts.
		System.setProperty("http.proxyPort", port);
		Phone.mainMenu();
	}

	/** New game, Select Your Babe, then to the list of sets: by "Download babes", or with a set stored by "Replace" and 7. */
	static void openList()
	{
		Phone.press(Phone.SELECT);
		Phone.frames(1);
		// A stored set adds a row to Select Your Babe, so the list is reached by two DOWNs, SELECT
		// and '7'; with no set stored, one DOWN reaches "Download babes".
		if (MainCanvas.imagesLoaded)
			Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT, '7');
		else
			Phone.press(Phone.DOWN, Phone.SELECT);
	}

	/** Picks row (1 for the first) of the list of sets. */
	static void download(int row)
	{
		openList();
		assertEquals(15, MainCanvas.screenState);
		// Row 1 needs no DOWN, and row 3 takes two.
		for (int i = 1; i < row; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
	}

	@Test
	public void aDownloadedSetIsStoredAndShownOnSelectYourBabe()
	{
		download(2);
		assertEquals(12, MainCanvas.screenState);
		assertEquals("Blue_Set", MainCanvas.selectedModel);
		RecordStorage stored = new RecordStorage();
		// These centre colours have no red or green, so the four stored pictures are Blue_Set's,
		// in order.
		int[] blues = { 255, 220, 190, 160 };
		for (int i = 0; i < 4; i++)
			assertEquals("stored picture " + i, blues[i], Phone.colour(stored.loadImage(i)));
		String shown = Phone.frames(1);
		assertTrue(shown.contains("Blue Set"));
		assertTrue(shown.contains("Download babes"));

		// Clearing the fields and reloading them from RecordStorage acts as a restart.
		MainCanvas.imagesLoaded = false;
		MainCanvas.selectedModel = "";
		stored.loadDownloadSettings();
		stored.loadPlayerName();
		assertTrue("a restart finds the set", MainCanvas.imagesLoaded);
		assertEquals("Blue_Set", MainCanvas.selectedModel);
	}

	@Test
	public void aGameWithTheStoredSetKeepsUncoveringItsPictures()
	{
		download(1);
		// After Red_Set is stored, DOWN and SELECT start a game with it.
		Phone.press(Phone.DOWN, Phone.SELECT);
		Phone.frames(2);
		assertEquals(61, MainCanvas.screenState);
		// BACK opens a menu whose first row continues the game.
		Phone.press(Phone.BACK, Phone.SELECT);
		assertEquals("Continue", 61, MainCanvas.screenState);

		// X on cell 2 completes the top row, and the 70 frames let the picture be uncovered.
		Phone.board("XX.OO....");
		Phone.play(2);
		Phone.frames(70);
		int shown = Phone.pixel(64, 64);
		// A pixel above zero with its low 16 bits clear has only red: 0xFF0000 passes, 0xFF0101
		// fails.
		assertTrue("a red picture shows: " + Integer.toHexString(shown), shown > 0 && (shown & 0xFFFF) == 0);
		Phone.press(Phone.SELECT);
		Phone.frames(1);
		assertEquals("the next round's picture is of the set too", 0, Phone.colour(Phone.canvas.logic.picArr[Phone.canvas.logic.loadedIndex]) & 0xFFFF);
		// The set has four pictures, so the index stays below 4.
		assertTrue(Phone.canvas.logic.loadedIndex < 4);
	}

	@Test
	public void replaceGoesToTheListBy7AndBackBy9()
	{
		// This test needs a stored set for the Replace row, so it downloads Red_Set if none is
		// stored.
		if (!MainCanvas.imagesLoaded)
		{
			download(1);
			Phone.mainMenu();
		}
		Phone.press(Phone.SELECT);
		Phone.frames(1);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(16, MainCanvas.screenState);
		// Underscores show as spaces, so Red_Set reads "Replace Red Set".
		assertTrue(Phone.frames(1).contains("Replace " + MainCanvas.selectedModel.replace('_', ' ')));
		Phone.press('9');
		assertEquals(12, MainCanvas.screenState);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT, '7');
		assertEquals(15, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("Red Set"));
	}

	@Test
	public void noServerShowsConnectionNotAvailableAndSelectGoesBack() throws Exception
	{
		// Binding and then closing a socket gives a port where nothing listens, so the proxy
		// connection fails.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		closed.close();
		openList();
		assertEquals(18, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("Connection not available"));
		Phone.press(Phone.SELECT);
		assertEquals(12, MainCanvas.screenState);
	}

	@Test
	public void aListedSetWithoutPicturesShowsConnectionNotFound()
	{
		// Row 3 is Gone_Set.
		download(3);
		assertEquals(18, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("Connection not found"));
	}

	@Test
	public void aPictureThatIsNotAPngShowsInvalidFileFormatAndDoesNotStopTheNextDownload()
	{
		// Row 4 is Bad_Set.
		download(4);
		assertEquals(18, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("Invalid file format"));

		Phone.mainMenu();
		// With the flag cleared, openList takes the "Download babes" route.
		MainCanvas.imagesLoaded = false;
		download(1);
		assertEquals("a download after it goes through", 12, MainCanvas.screenState);
	}

	@Test
	public void aPictureWithoutAContentTypeEndsTheDownloadAndKeepsTheStoredSet()
	{
		// Kept so the failed download can be shown to leave the stored set as it was.
		boolean stored = MainCanvas.imagesLoaded;
		String name = MainCanvas.selectedModel;
		download(5);
		assertEquals(18, MainCanvas.screenState);
		assertTrue(Phone.frames(1).contains("no connection"));
		assertEquals(stored, MainCanvas.imagesLoaded);
		assertEquals(name, MainCanvas.selectedModel);
	}

	@Test
	public void theListSkipsWhatComesBeforeTheAmpersandAndDropsWhatFollowsTheLastComma()
	{
		openList();
		// From "sets: &Red_Set,...,Bare_Set,dropped", "sets: &" is skipped and "dropped", after
		// the last comma, is left out, which leaves five names.
		assertEquals(Arrays.asList("Red_Set", "Blue_Set", "Gone_Set", "Bad_Set", "Bare_Set"), Phone.canvas.modelList);
	}
}

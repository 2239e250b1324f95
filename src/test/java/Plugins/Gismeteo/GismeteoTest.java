package Plugins.Gismeteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import Plugins.Gismeteo.com.telecom.CityInputForm;
import Plugins.Gismeteo.com.telecom.CityStorage;
import Plugins.Gismeteo.com.telecom.SplashCanvas;
import midlettocoreletlib.lcdui.Display;
import midlettocoreletlib.lcdui.Form;
import midlettocoreletlib.midlet.MIDlet;

/**
 * Drives the MIDlet in MicroEmulator headless as a user does; the weather tests reach the informer
 * stand-in from stubs/ through the http proxy settings.
 */
public class GismeteoTest
{
    /**
     * The list a first start shows, in this order; index 0 is the entry for typing a code, which
     * the delete test expects to stay.
     */
    private static final String[] DEFAULTS = {"<ввести номер>", "22546;Северодвинск", "27612;Москва", "26063;Санкт-Петербург"};
    /**
     * Serves as white and also as a mask that drops the alpha byte from getRGB values.
     */
    private static final int WHITE = 0xffffff;
    /**
     * Centre colour the canvas shows after a failed fetch, as
     * failedFetchShowsErrorPictureAndListStillWorks asserts.
     */
    private static final int ERROR_GREY = 0xc0c0c0;
    private static Process informer;
    /**
     * Reads the server's standard output: a start-up line first, then one line per request.
     */
    private static BufferedReader informerLog;

    @BeforeClass
    public static void startInformer() throws Exception
    {
        // Port 0 lets the OS choose a free port; the socket is closed again so the server process
        // can bind that number.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        informer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/informer/InformerServer.java", "" + port).start();
        informerLog = new BufferedReader(new InputStreamReader(informer.getInputStream()));
        // Blocks until the server prints its start-up line, which it does only after start(), so
        // no request goes out before it listens, and asked() later sees only request lines.
        informerLog.readLine();
        // Anything the emulator writes under the home directory goes into a new temporary folder.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @AfterClass
    public static void stopInformer()
    {
        informer.destroy();
    }

    private static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until a screen of the given type is current, as screens change on the emulator's thread. */
    private static <T> T waitFor(Class<T> type) throws InterruptedException
    {
        // 100 polls of 50 ms make about five seconds; on timeout the cast below throws if another
        // screen is current, or gives null if none is.
        for (int i = 0; i < 100 && !type.isInstance(display().getCurrent()); i++)
        {
            Thread.sleep(50);
        }
        return type.cast(display().getCurrent());
    }

    /** Starts the MIDlet with its record store in a file, deleted first unless again is set. */
    private static List start(boolean key, boolean again) throws Exception
    {
        // again keeps the store left by the previous run; the guard skips deletion while no
        // emulator has been started in this JVM.
        if (!again && MIDletBridge.getMicroEmulator() != null)
        {
            try
            {
                // A missing store is normal on a first start, so the exception is ignored.
                MIDletBridge.getRecordStoreManager().deleteRecordStore("gismeteo");
            }
            catch (RecordStoreNotFoundException e)
            {
            }
        }
        // With --rms file the records survive a restart within the run, which
        // exitSavesListAndNextStartLoadsIt needs.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "Plugins.Gismeteo.Gismeteo"});
        waitFor(Canvas.class);
        // Without the key the splash must leave on its own time, and that time has to fit inside
        // waitFor's five seconds.
        if (key)
        {
            press();
        }
        return waitFor(List.class);
    }

    private static List start() throws Exception
    {
        return start(true, false);
    }

    private static void press()
    {
        // Both events are needed: the Canvas stub forwards keyReleased only for a key that went
        // down while its peer was shown.
        display().keyPressed(Canvas.KEY_NUM5);
        display().keyReleased(Canvas.KEY_NUM5);
    }

    private static Vector<String> labels()
    {
        Vector<String> labels = new Vector<String>();
        // Labels come out in the same order as getCommandsUI, so command() can use an index from
        // this list on that one.
        for (Object c : display().getCurrentUI().getCommandsUI())
        {
            labels.add(((CommandUI) c).getCommand().getLabel());
        }
        return labels;
    }

    /** Fires the current screen's command with this label, as its soft key does. */
    private static void command(String label)
    {
        // The label must be on the current screen; otherwise indexOf gives -1 and get throws.
        Object c = display().getCurrentUI().getCommandsUI().get(labels().indexOf(label));
        display().commandAction(((CommandUI) c).getCommand(), display().getCurrent());
    }

    private static void type(String text) throws InterruptedException
    {
        ((TextField) waitFor(Form.class).get(0)).setString(text);
        // Ok confirms the form, handing the typed text to the MIDlet.
        command("Ok");
    }

    /** The informer stand-in's line for the next request it got, or null after five seconds. */
    private static String asked() throws Exception
    {
        // Waits up to about five seconds for the server to print; the server writes each request
        // as one whole line.
        for (int i = 0; i < 100 && !informerLog.ready(); i++)
        {
            Thread.sleep(50);
        }
        // A line reads like "GET /22546.GIF 200": method, path, status.
        return informerLog.ready() ? informerLog.readLine() : null;
    }

    /** Asks for the weather of a typed code, giving the informer stand-in's line for it. */
    private static String weatherForTyped(String code) throws Exception
    {
        // Relies on the placeholder at index 0 being selected, as it is after start(), so the
        // command opens the code form instead of fetching.
        command("Получить");
        type(code);
        return asked();
    }

    /** The colour at the centre of the canvas as it paints itself, once its picture is in. */
    private static int centre() throws InterruptedException
    {
        Canvas canvas = waitFor(Canvas.class);
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Starts at white so the loop paints at least once.
        int[] rgb = {WHITE};
        // Loops while the sampled pixel is pure white, i.e. the picture has not been painted in
        // yet; for example 0xFFC0C0C0 masked gives 0xC0C0C0, ERROR_GREY, and stops the loop.
        for (int i = 0; i < 100 && (rgb[0] & WHITE) == WHITE; i++)
        {
            Thread.sleep(50);
            display().paint(image.getGraphics());
            image.getRGB(rgb, 0, 1, canvas.getWidth() / 2, canvas.getHeight() / 2, 1, 1);
        }
        return rgb[0] & WHITE;
    }

    /** The sockets this process holds open. */
    private static int sockets()
    {
        int sockets = 0;
        // Each entry under /proc/self/fd links to a target such as "socket:[12345]" for sockets,
        // so this works only on Linux.
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            try
            {
                sockets += Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:") ? 1 : 0;
            }
            catch (IOException closedSinceListed)
            {
            }
        }
        return sockets;
    }

    /**
     * Spelled out in full because List here is the imported lcdui List.
     */
    private static java.util.List<String> items(List list)
    {
        java.util.List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++)
        {
            items.add(list.getString(i));
        }
        return items;
    }

    @Test
    public void startShowsSplashThenListAfterItsTime() throws Exception
    {
        // start(false, false) presses no key, so reaching the list proves the splash left by
        // itself.
        assertEquals("Список городов:", start(false, false).getTitle());
    }

    @Test
    public void firstStartListsDefaults() throws Exception
    {
        assertEquals(Arrays.asList(DEFAULTS), items(start()));
    }

    @Test
    public void weatherForListedCitySendsItsCodeAndShowsPictureUntilKey() throws Exception
    {
        List list = start();
        // Index 1 is "22546;Северодвинск", so the request path carries 22546.
        list.setSelectedIndex(1, true);
        command("Получить");
        assertEquals("GET /22546.GIF 200", asked());
        int colour = centre();
        // Neither blank nor the error colour means the fetched picture is shown.
        assertTrue(colour != WHITE && colour != ERROR_GREY);
        press();
        assertSame(list, waitFor(List.class));
        String informerPort = System.getProperty("http.proxyPort");
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        // Closes the silent socket after three seconds, which makes a still-blocked accept throw.
        new Thread(() -> {
            try
            {
                Thread.sleep(3000);
                silent.close();
            }
            catch (Exception e)
            {
            }
        }).start();
        try
        {
            // The command returns while the server stays silent; had it waited for the fetch, the
            // socket is closed by now and accept throws.
            command("Получить");
            // Returns once the MIDlet connects through the proxy.
            silent.accept().close();
        }
        finally
        {
            silent.close();
            System.setProperty("http.proxyPort", informerPort);
        }
    }

    @Test
    public void weatherForTypedCodeAndCancel() throws Exception
    {
        List list = start();
        assertEquals("GET /27612.GIF 200", weatherForTyped("27612"));
        // Only the error colour is ruled out here.
        assertTrue(centre() != ERROR_GREY);
        press();
        waitFor(List.class);
        // Cancel on the code form must return to the same list instance.
        command("Получить");
        waitFor(Form.class);
        command("Отмена");
        assertSame(list, waitFor(List.class));
    }

    @Test
    public void failedFetchShowsErrorPictureAndListStillWorks() throws Exception
    {
        List list = start();
        // Socket count before the fetch, to compare with after it.
        int sockets = sockets();
        assertEquals("GET /abc.GIF 404", weatherForTyped("abc"));
        assertEquals(ERROR_GREY, centre());
        // Gives up to about one second for the count to fall back.
        for (int i = 0; i < 20 && sockets() > sockets; i++)
        {
            Thread.sleep(50);
        }
        assertEquals("the failed fetch's connection is closed", sockets, sockets());
        press();
        assertSame(list, waitFor(List.class));
        // The list's commands still respond after the failure.
        command("Добавить");
        assertNotNull(waitFor(Form.class));
    }

    @Test
    public void addCityAppendsTypedEntryAndCancelAddsNothing() throws Exception
    {
        List list = start();
        command("Добавить");
        // The entry is typed whole as code;name and lands at the end of the list.
        type("28698;Омск");
        waitFor(List.class);
        command("Добавить");
        waitFor(Form.class);
        command("Отмена");
        waitFor(List.class);
        // Four defaults plus one added entry; the cancelled add left no fifth item.
        assertEquals(Arrays.asList(DEFAULTS[0], DEFAULTS[1], DEFAULTS[2], DEFAULTS[3], "28698;Омск"), items(list));
    }

    @Test
    public void deleteRemovesSelectedCityButNeverThePlaceholder() throws Exception
    {
        List list = start();
        // Deleting index 1 removes Северодвинск; deleting index 0 afterwards must leave the
        // placeholder.
        list.setSelectedIndex(1, true);
        command("Удалить");
        list.setSelectedIndex(0, true);
        command("Удалить");
        assertEquals(Arrays.asList(DEFAULTS[0], DEFAULTS[2], DEFAULTS[3]), items(list));
    }

    @Test
    public void exitSavesListAndNextStartLoadsIt() throws Exception
    {
        List list = start();
        // Index 3 is "26063;Санкт-Петербург".
        list.setSelectedIndex(3, true);
        command("Удалить");
        command("Выход");
        // again=true keeps the store Выход saved, so the restart loads three entries.
        assertEquals(Arrays.asList(DEFAULTS[0], DEFAULTS[1], DEFAULTS[2]), items(start(true, true)));
    }

    @Test
    public void resumeShowsScreenCurrentAtPause() throws Exception
    {
        List list = start();
        command("Добавить");
        Form form = waitFor(Form.class);
        // The screen is changed while paused; resume must bring back the form current at pause.
        MIDletBridge.getMIDletAccess().pauseApp();
        display().setCurrent(list);
        waitFor(List.class);
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(form, waitFor(Form.class));
    }

    @Test
    public void cityStorageGivesBackSavedStringsAndNullForMissingStore() throws Exception
    {
        start();
        // Expects no "test" store yet, since start() deletes only "gismeteo".
        CityStorage storage = new CityStorage("test");
        assertNull(storage.loadStrings());
        // A value containing ';' must come back unchanged.
        storage.saveStrings(new String[] {"a", "b;c"});
        assertEquals(Arrays.asList("a", "b;c"), Arrays.asList(storage.loadStrings()));
    }

    @Test
    public void splashGivesWayOnKeyOnlyWhenDismissOnKeyIsSet() throws Exception
    {
        start();
        Form next = new Form("next");
        SplashCanvas splash = new SplashCanvas(Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()), next);
        // Sixty seconds keeps the splash from leaving on its own during the test.
        splash.displayTime = 60000;
        splash.show();
        Canvas shown = waitFor(Canvas.class);
        press();
        // Without dismissOnKey the key must leave the splash in place; 300 ms allows a screen
        // change to happen.
        Thread.sleep(300);
        assertSame(shown, display().getCurrent());
        splash.dismissOnKey = true;
        press();
        assertSame(next, waitFor(Form.class));
    }

    @Test
    public void inputFormBitsChooseFieldConstraintsAndCommands() throws Exception
    {
        List list = start();
        Display display = Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet());
        Gismeteo owner = (Gismeteo) MIDletBridge.getCurrentMIDlet();
        // Per the assertions, flags 0x10|0x40 give a PHONENUMBER|PASSWORD field with only Ok, and
        // 0x20|1 give NUMERIC with only Отмена.
        CityInputForm form = new CityInputForm(0, display, owner, "", "", 0x10 | 0x40, true);
        assertSame(form, waitFor(Form.class));
        assertEquals(TextField.PHONENUMBER | TextField.PASSWORD, ((TextField) form.get(0)).getConstraints());
        assertEquals(Arrays.asList("Ok"), labels());
        // Returning to the list first lets waitFor see the second form replace it.
        display().setCurrent(list);
        waitFor(List.class);
        form = new CityInputForm(0, display, owner, "", "", 0x20 | 1, true);
        assertSame(form, waitFor(Form.class));
        assertEquals(TextField.NUMERIC, ((TextField) form.get(0)).getConstraints());
        assertEquals(Arrays.asList("Отмена"), labels());
    }
}

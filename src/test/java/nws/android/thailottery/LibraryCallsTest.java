/*
 * Calls the page readers, the results parser and the Retrofit interface directly against a local
 * HTTP server that serves the results page. ReadDataURL's output is saved as Huay.txt and parsed
 * by MakeHuayDataView into ten fields, while LoadAllDataURL returns a line range or the whole
 * page. The failure case checks that a refused connection and a body cut short both throw
 * IOException and leave each reader's Progess_success at 0.
 */
package nws.android.thailottery;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nws.android.thailottery.interfaces.RequestSTRINGInterface;
import nws.android.thailottery.utils.MakeHuayDataView;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The page readers, the results parser and the Retrofit interface (MenuData: DashBoardTest). */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    private HttpServer server;

    @After
    public void stop() {
        // Frees the server's port after each case.
        if (server != null) server.stop(0);
    }

    @Test
    public void pageReadersAndParserGiveTheResults() throws Exception {
        Application app = TestSupport.grantPermissions();
        String page = TestSupport.huayPage();
        server = TestSupport.serve("/huay.htm", page);
        String url = TestSupport.baseUrl(server) + "huay.htm";

        // ReadDataURL keeps lines 8-116, saved as Huay.txt, which MakeHuayDataView parses
        String dir = MyApp.extStorageDirectory + MyApp.G_FilePaht;
        Files.write(new File(dir, "Huay.txt").toPath(), ReadDataURL.SetData_Url(url).getBytes(StandardCharsets.UTF_8));
        // The parser joins its fields with "#SPLIT#": the draw title first, then the prize
        // numbers, with several numbers of one prize in the same field.
        assertArrayEquals(new String[]{"งวดวันที่ 16 มีนาคม 2562", "123456", "111222333444", "56", "1234",
                "123455 123457", "200001 200002", "300001 300002", "400000 400001 400002 400003 400004",
                "500000 500001 500002 500003 500004 500005 500006 500007 500008 500009"},
                MakeHuayDataView.MakeHuay_DataView(dir, app).split("#SPLIT#"));

        // The range 13 to 14 yields those two lines, each with its line break.
        assertEquals("<tr>\n<td>งวดวันที่ 16 มีนาคม 2562</td>\n", LoadAllDataURL.SetData_Url(url, 13, 14));
        // 0, 0 yields the whole page unchanged.
        assertEquals(page, LoadAllDataURL.SetData_Url(url, 0, 0));

        // The RxJava2 call adapter lets gethuaydate return a stream; blockingFirst waits for its
        // one response body.
        RequestSTRINGInterface api = new Retrofit.Builder().baseUrl(TestSupport.baseUrl(server))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RequestSTRINGInterface.class);
        assertEquals(page, api.gethuaydate().blockingFirst().string());
    }

    @Test
    public void failedReadsThrowAndAreNotMarkedDone() throws Exception {
        // connection refused: the server is gone
        server = TestSupport.serve("/huay.htm", "<tr>\n");
        String url = TestSupport.baseUrl(server) + "huay.htm";
        server.stop(0);
        assertThrows(IOException.class, () -> ReadDataURL.SetData_Url(url));
        assertEquals(0, ReadDataURL.Progess_success);
        assertThrows(IOException.class, () -> LoadAllDataURL.SetData_Url(url, 0, 0));
        assertEquals(0, LoadAllDataURL.Progess_success);

        // the connection drops after two lines of the body
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/huay.htm", exchange -> {
            // Length 0 announces a chunked body of unknown size, so the client keeps reading until
            // the exchange breaks.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<tr>\n<tr>\n".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            // Throwing after the flush aborts the exchange in the middle of the body.
            throw new IOException("dropped");
        });
        server.start();
        assertThrows(IOException.class, () -> LoadAllDataURL.SetData_Url(TestSupport.baseUrl(server) + "huay.htm", 0, 0));
        assertEquals(0, LoadAllDataURL.Progess_success);
    }
}

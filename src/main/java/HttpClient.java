/*
 * Performs a blocking HTTP GET through the MIDP Generic Connection Framework and returns the whole
 * response body as a string. If anything throws, it returns a fixed error message instead. The
 * finally block closes the stream and the connection in both cases.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpClient {

    public static String fetch(String query) {

        HttpConnection httpClient = null;
        InputStream dataIn = null;
        StringBuffer reqSb = new StringBuffer();

        System.out.println("url=" + query);

        try {
            httpClient = (HttpConnection) Connector.open(query);
            httpClient.setRequestMethod(HttpConnection.GET);

            dataIn = httpClient.openInputStream();
            int val = 0;
            // Reads one byte at a time and widens each byte to a char, so multi-byte encodings are
            // not decoded. A read of -1 marks the end of the stream.
            while ((val = dataIn.read()) != -1) {
                reqSb.append((char) val);
            }
            System.out.println("result=" + reqSb.toString());
            return reqSb.toString();

        } catch (Exception e) {
            String msg = "Server Not Response, or Network is not avaiable.\n";
            System.out.println("Exception at sendGet, exception=" + e.toString());

            return msg;
        } finally {
            try {
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (Exception ex) {
            }
        }

    }
}

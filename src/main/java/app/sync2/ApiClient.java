/*
 * Wraps HttpURLConnection for the app's server traffic: static helpers download plain or gzip
 * files, post URL-encoded forms, send JSON bodies, upload raw files, and read replies as strings,
 * JSONObject or Jackson trees. Endpoint URLs are built by chaining hostBuilder, appBuilder and
 * apiBaseBuilder, which start from the host stored in preferences and add version and install
 * query parameters. Form bodies come from encodeForm, and most readers pass the body through
 * readStream, switching to the error stream for status codes outside 200–399. No method keeps
 * state between calls; most open a fresh connection and disconnect it in a finally block.
 */
package app.sync2;

import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.g_2;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;

import app.db.SettingsRegistry;

import app.sales.callback.ApiRequestFactory;

/**
 * Every method is static, so callers use the class directly; instance is created eagerly at class
 * load but has no instance methods to call.
 */
public final class ApiClient {
	public final static String SUCCESS_KEY = "success";
	public final static String FLAG_ON = "1";
	public final static String FLAG_OFF = "0"; 
	public final static String ERROR_MSG_KEY = "error_msg";
	public final static String OK_VALUE = "ok";
	public final static String MSG_KEY = "msg";
	public final static String OBJECT_KEY = "object";
	public final static String CODE_KEY = "code";
	/**
	 * HTTP verbs handed to setRequestMethod; METHOD_POST is used by the form and body posts below,
	 * and callers pass any of the three as the method of sendJsonRequest or sendJsonText.
	 */
	public final static String METHOD_POST="POST";
	public final static String METHOD_PUT="PUT";
	public final static String METHOD_DELETE="DELETE";
	/**
	 * Two server roots, kept in the same index order as environmentNames so one index picks both
	 * the root and its label.
	 */
	public final static String[] BASE_URLS = new String[] {
			"http://192.168.100.2:80",
			"https://app.fieldsales.example" };
	// Names of the servers in BASE_URLS, by the "#tmp_ambiente" index.
	public final static String[] environmentNames = new String[] { "Testes", "Produ\u00e7\u00e3o" };
	/**
	 * Public monitor for callers to synchronize on; the methods of this class take no lock
	 * themselves.
	 */
	public final static Object LOCK = new Object();
	public final static ApiClient instance = new ApiClient();
	
	
	
	/**
	 * Streams a GET body into localFile in 1 KB chunks, overwriting it. Header entries with an
	 * empty value are skipped, and every key and value must be a String or the cast throws. The
	 * file is opened before getInputStream, so a status of 400 or more throws IOException after
	 * the file has already been truncated.
	 */
	public final static void downloadFile(String fileUrl, File localFile, HashMap headers) throws IOException {
		URL url = new URL(fileUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	    if (headers != null) {
			for (Object header : headers.keySet()) {
				if (!((String)headers.get(header)).isEmpty()) {
					urlConnection.setRequestProperty((String)header, (String)headers.get(header));
				}
			}
        }
	 
	    try (FileOutputStream fileOutput = new FileOutputStream(localFile);
	         InputStream inputStream = urlConnection.getInputStream()) {
	    byte[] buffer = new byte[1024];
	    int bufferLength = 0;
	     
	    // read with a non-empty buffer blocks until it has at least one byte or returns -1 at end
	    // of stream, so the loop ends only at end of body.
	    while ((bufferLength = inputStream.read(buffer)) > 0 ) {
	        fileOutput.write(buffer, 0, bufferLength);
	    }
	    inputStream.close();
	    fileOutput.close();
	    } finally {
	        // Runs after try-with-resources has closed both streams, and also when the copy
	        // throws, so the connection is released either way.
	        urlConnection.disconnect();
	    }
	}
	
	/**
	 * Always wraps the body in GZIPInputStream, so the server must really send gzip bytes; a plain
	 * body fails with ZipException, an IOException, when the header is checked at construction.
	 * The argument order is file then URL, the reverse of downloadFile.
	 */
	public final static void downloadGzipFile(File localFile, String fileUrl) throws  IOException {
		
		URL url = new URL(fileUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
	    try (FileOutputStream fileOutput = new FileOutputStream(localFile);
	         InputStream inputStream = urlConnection.getInputStream();
	         InputStream gzipStream = new GZIPInputStream(inputStream)) {
	    byte[] buffer = new byte[1024];
	    int bufferLength = 0;
	     
	    while ((bufferLength = gzipStream.read(buffer)) > 0 ) {
	        fileOutput.write(buffer, 0, bufferLength);
	    }
	    fileOutput.close();
	    gzipStream.close();
	    }
	}

	/**
	 * Same gzip precondition as downloadGzipFile, but decodes the decompressed bytes as UTF-8 and
	 * returns the whole body as one String.
	 */
	public final static String fetchGzipText(String urlPath) throws IOException{

		URL url = new URL(urlPath);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestProperty("Accept-Encoding", "gzip");
		try(InputStream inputStream = urlConnection.getInputStream();
		    GZIPInputStream gzipStream = new GZIPInputStream(inputStream);
		    Reader reader = new InputStreamReader(gzipStream, "UTF-8")) {
			// Text is copied 10 240 chars at a time; a body of 25 000 chars takes three reads of
			// 10 240, 10 240 and 4 520 chars.
			char[] charBuffer = new char[10 * 1024];
			try(StringWriter writer = new StringWriter()) {
				int readCount;
				while ((readCount = reader.read(charBuffer)) > 0) {
					writer.write(charBuffer, 0, readCount);
				}
				return writer.toString();
			}
		}


	}
	/**
	 * Converts any exception from postForm into its toString text, so the result is never null and
	 * callers must tell an error text from a reply by parsing it; the user calls below hand that
	 * text to JSONObject, whose parse of it fails.
	 */
	public final static String postFormSafely(String urlStr, String params) {
		try {
			return postForm(urlStr, params);
		} catch (Exception e) {
			e.toString();
			return e.toString();
		}

	}
    	/**
    	 * POSTs params as an application/x-www-form-urlencoded body with 10 s connect and read
    	 * timeouts. writeBytes sends only the low byte of each char, so params must be ASCII,
    	 * which encodeForm's output is. A status of 400 or more throws IOException from
    	 * getInputStream instead of returning the error body.
    	 */
    	public final static String postForm(String urlStr, String params) throws IOException{
    		HttpURLConnection urlConnection = null;
    		try {
    			URL url = new URL(urlStr);
    			urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod(ApiClient.METHOD_POST);
                urlConnection.setConnectTimeout(10000);
    			urlConnection.setReadTimeout(10000);
    			urlConnection
    					.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    			urlConnection.setRequestProperty("Content-Length",
    					"" + params.getBytes().length);
    			urlConnection.setRequestProperty("Content-Language", "en-US");
    			urlConnection.setUseCaches(false);
    			urlConnection.setDoInput(true);
    			urlConnection.setDoOutput(true);

    			// Send request
    			DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
    			wr.writeBytes(params);
    			wr.flush();
    			wr.close();

    			// Get Response
    			InputStream is = urlConnection.getInputStream();
    			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
    			String line;
    			StringBuilder response = new StringBuilder();
    			// readLine strips line endings and a '\r' is appended after each line, so a
    			// one-line reply {"a":1} comes back as {"a":1} followed by '\r'.
    			while ((line = rd.readLine()) != null) {
    				response.append(line);
    				response.append('\r');
    			}
    			rd.close();
    			is.close();
    			return response.toString();

    		}
    		finally {
    			if(urlConnection != null){
    				urlConnection.disconnect();
    			}
    		}

    	}
    	
    	/**
    	 * GETs a URL and parses the body as a JSON object, with 10 s timeouts. Any failure yields
    	 * null: a network error or timeout, a null error stream, which makes readStream throw
    	 * NullPointerException, or a body that is not a JSON object.
    	 */
    	public final static JSONObject fetchJsonObject(String urlStr){

    		HttpURLConnection connection = null;
    		try {
    			connection =  (HttpURLConnection) new URL( urlStr ).openConnection();
    			// identity asks the server not to compress, so readStream receives plain text.
    			connection.setRequestProperty("Accept-Encoding","identity");
                connection.setConnectTimeout(10000);
    			connection.setReadTimeout(10000);
    			connection.connect();

    			int code = connection.getResponseCode();
    			// A 404 reply, for example, is read from getErrorStream, so a JSON error body
    			// still comes back as a JSONObject.
    			InputStream inputStream = (code >= 200 && code < 400 ) ? 
    					connection.getInputStream() : connection.getErrorStream();
    			String responseText = readStream(inputStream);

    			JSONObject resultObject = new JSONObject(responseText);
        		return resultObject;

    		} catch (Exception ex) {
    			ex.toString();
    		}finally {
    			if(connection != null){
    				connection.disconnect();	
    			}
    		}
    		return null;
    	}

	/**
	 * Like fetchJsonObject but with caller headers, where empty values are skipped, and one
	 * timeout in milliseconds used for both connect and read; no Accept-Encoding is set here.
	 * Returns null on any failure.
	 */
	public final static JSONObject getJsonWithHeaders(String url, int timeout, Map headers){
		JSONObject responseJson = null;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();

			if (headers != null) {
				for (Object header : headers.keySet()) {
					if (!((String)headers.get(header)).isEmpty()) {
						urlConnection.setRequestProperty((String)header, (String)headers.get(header));
					}
				}
			}
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			urlConnection.connect();

			int code = urlConnection.getResponseCode();
			InputStream inputStream = (code >= 200 && code < 400 )?
					urlConnection.getInputStream(): urlConnection.getErrorStream();
			String responseText = readStream(inputStream);
			responseJson =  new JSONObject(responseText);
			urlConnection.disconnect();
		} catch (Exception ex) {
			ex.toString();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return responseJson;
	}

	/**
	 * Returns the raw outcome instead of parsing it: b gets the HTTP status and c the body text.
	 * I/O failures propagate as IOException rather than turning into null.
	 */
	public final static g_2 getResponse(String url, int timeout, Map headers) throws IOException{
		HttpURLConnection connection = null;
		try {
			connection =  (HttpURLConnection) new URL( url ).openConnection();

			if (headers != null) {
				for (Object header : headers.keySet()) {
					if (!((String)headers.get(header)).isEmpty()) {
						connection.setRequestProperty((String)header, (String)headers.get(header));
					}
				}
			}
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.connect();

			int code = connection.getResponseCode();
			InputStream inputStream = (code >= 200 && code < 400 ) ?
					connection.getInputStream() : connection.getErrorStream();
			// getErrorStream returns null when an error reply has no body; the guard maps that to
			// an empty string so readStream is never given null here.
			String responseText = inputStream == null ? "" : readStream(inputStream);
			g_2 resp = new g_2();
			resp.b = code;
			resp.c = responseText;
			return resp;
		} finally {
			if(connection != null){
				connection.disconnect();
			}
		}
	}

	/**
	 * Gives the stored host plus path app/api/v3, carrying appBuilder's query parameters; callers
	 * append resource segments after it.
	 */
	public static  Uri.Builder apiBaseBuilder(){
		return appBuilder().appendPath("api").appendPath("v3");
	}

	/**
	 * Uri.Builder keeps path and query apart, so the app segment appended after the query
	 * parameters still comes before the '?' in the built URL.
	 */
	public static Uri.Builder appBuilder() {
		return hostBuilder().appendQueryParameter("cod_versao",
				String.valueOf(PdfShareUtils.getVersionCode()))
				.appendQueryParameter("Inst411",ApiRequestFactory.getValue("Inst411"))
				.appendPath("app");
	}
	/**
	 * Every URL starts from the "#tmp_host" preference, with the fixed production host as its
	 * default. The catch covers an exception thrown while reading or parsing that value; Uri.parse
	 * does not validate, so a malformed stored host is passed on rather than replaced.
	 */
	public static Uri.Builder hostBuilder(){
		try {
			Uri hostUri = Uri.parse(PdfShareUtils.getPreferenceWithDefault("#tmp_host","https://app.fieldsales.example"));
			return hostUri.buildUpon();
		} catch (Exception e) {
			return Uri.parse("https://app.fieldsales.example").buildUpon();
		}
	}

	/**
	 * Media path app/midia on the stored host, without the version and Inst411 query parameters
	 * that appBuilder adds.
	 */
	public static Uri.Builder imageUriBuilder() {
		return hostBuilder().appendPath("app").appendPath("midia");
	}

	/** Looks up the licence of a seller's activation code; an "error" flag carries the refusal. */
	public final static JSONObject consultarLicenca(String codigo) {
		// appendPath percent-encodes codigo as a single segment, so a '/' in it cannot add path
		// levels; failures come back as null from fetchJsonObject.
		return fetchJsonObject(apiBaseBuilder().appendPath("licencas").appendPath(codigo).build().toString());
	}

    	/**
    	 * Accepts only status 200, so any other code, 201 included, yields null, and sets no
    	 * timeouts, leaving the connection's defaults. A new Jackson ObjectMapper parses the text,
    	 * so arrays and scalars are returned as well as objects.
    	 */
    	public final static JsonNode fetchJsonNode(String urlStr){

			HttpURLConnection connection = null;
			try {
				connection =  (HttpURLConnection) new URL( urlStr ).openConnection();
				connection.setRequestProperty("Accept-Encoding","identity");
				connection.connect();

				if (connection.getResponseCode() == 200) {
					InputStream inputStream = connection.getInputStream();
					String responseText = readStream(inputStream);


					JsonNode resultNode = new ObjectMapper()
							.readTree(responseText);
					connection.disconnect();
					return resultNode;
				}

			} catch (Exception ex) {
				ex.toString();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;

    	}
	/**
	 * Builds key=value pairs joined by '&', URL-encoding both sides as UTF-8 after passing each
	 * value, but not its key, through PdfShareUtils.applyXorMask. Pair order follows HashMap
	 * iteration and is unspecified; an empty map gives an empty string. Keys and values must be
	 * Strings or the casts throw ClassCastException.
	 */
	public final static String encodeForm(HashMap parameters) throws UnsupportedEncodingException{
		StringBuilder postData = new StringBuilder();
		for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
			Map.Entry param = (Map.Entry) it.next();
			if (postData.length() != 0) {
				// The separator is added before every pair but the first, so two entries give
				// k1=v1&k2=v2 with no trailing '&'.
				postData.append('&');
			}
			postData.append(URLEncoder.encode((String) param.getKey(), "UTF-8"));
			postData.append('=');
			postData.append(URLEncoder.encode(PdfShareUtils.applyXorMask((String) param.getValue()), "UTF-8"));
		}
		return postData.toString();
	}

	/**
	 * Same flow as fetchJsonNode but returns the unparsed body; any status other than 200, or any
	 * exception, gives null.
	 */
	public final static String fetchText(String urlStr){
		HttpURLConnection connection = null;
		try {
			connection =  (HttpURLConnection) new URL( urlStr ).openConnection();
			connection.setRequestProperty("Accept-Encoding","identity");
			connection.connect();

			if (connection.getResponseCode() == 200) {
				InputStream inputStream = connection.getInputStream();
				String responseText = readStream(inputStream);

				connection.disconnect();
				return responseText;
			}

		} catch (Exception ex) {
			ex.toString();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
	/**
	 * Copies the whole stream into memory in reads of up to 64 KB and decodes it with the platform
	 * default charset. An IOException while reading returns null; a null stream throws
	 * NullPointerException out of this method, and closing the stream is left to the caller.
	 */
	public final static String readStream(InputStream inputStream){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024 * 64];
		int nRead;
		try {
			while((nRead = inputStream.read(data,0, data.length)) != -1){
				baos.write(data,0, nRead);
			}
			baos.flush();
		} catch (IOException ex) {
			ex.toString();
			return null;
		}
		return baos.toString();
	}

	/**
	 * Posts user, serial, the install timestamp, the gcm_regid from SettingsRegistry slot 1, the
	 * version code and Inst411 to app/api/v3/usuarios/login. The URL comes straight from
	 * hostBuilder, so it carries no query string and the version data travel only in the form
	 * body. Returns null when the reply is not a JSON object, which covers the exception text from
	 * postFormSafely.
	 */
	public final static JSONObject loginUser(String user, String serial){

		HashMap params = new HashMap<String,String>();
		params.put("vmuser", user);
		params.put("nro_licenca", serial);
		params.put("time_stamp_install", ApiRequestFactory.getValue("time_stamp_install"));
		params.put("gcm_regid", SettingsRegistry.readValue(1, ""));
		params.put("cod_versao", String.valueOf(PdfShareUtils.getVersionCode()));
		params.put("Inst411", ApiRequestFactory.getValue("Inst411"));
		try {
			String urlStr = ApiClient.hostBuilder().appendPath("app")
					.appendPath("api").appendPath("v3").appendPath("usuarios").appendPath("login").build().toString();
			String respText = ApiClient.postFormSafely(urlStr, ApiClient.encodeForm(params));

			if(respText == null){
				return null;	
			}else{
				return new JSONObject(respText);	
			}

		} catch (Exception e) {
			e.toString();
		}
		return null;		
	}
	/**
	 * Sends HEAD with 7 s timeouts and counts any status from 200 to 399 as existing, so 204 gives
	 * true and 404 gives false. Connection failures propagate as IOException instead of returning
	 * false.
	 */
	public final static boolean urlExists(String urlStr) throws IOException{
		HttpURLConnection connection = (HttpURLConnection) (new URL(urlStr)).openConnection();
		connection.setConnectTimeout(7000);
		connection.setReadTimeout(7000);
		connection.setRequestMethod("HEAD");
		int responseCode = connection.getResponseCode();
		return (200 <= responseCode && responseCode <= 399);
	}

    /**
     * Posts postData unchanged with caller headers and 10 s timeouts, returning the status in b
     * and the body in c. This method sets no Content-Type itself, so callers pass it in headers.
     * writeBytes keeps only the low byte of each char, so postData must be ASCII. Reading the
     * status first lets a 4xx or 5xx reply return its error body instead of throwing.
     */
    public final static g_2 postWithResponse(String urlPath, String postData, Map headers) throws IOException {
        g_2 response;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(METHOD_POST);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);

            if (headers != null) {
                for (Object header : headers.keySet()) {
                    if (!((String) headers.get(header)).isEmpty()) {
                        urlConnection.setRequestProperty((String) header, (String) headers.get(header));
                    }
                }
            }

            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            // Get Response
            int code = urlConnection.getResponseCode();

            InputStream is = (code >= 200 && code < 400) ?
                    urlConnection.getInputStream() : urlConnection.getErrorStream();

            response = new g_2();
            response.b = code;
            response.c = readStream(is);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

	/**
	 * Same request and result as postWithResponse: status in b, body text in c, error bodies
	 * included for codes of 400 and above.
	 */
	public final static g_2 postWithBody(String urlPath, String postData, Map headers) throws IOException {

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlPath).openConnection();
			connection.setRequestMethod(METHOD_POST);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (headers != null) {
				for (Object header : headers.keySet()) {
					if (!((String) headers.get(header)).isEmpty()) {
						connection.setRequestProperty((String) header, (String) headers.get(header));
					}
				}
			}

			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(postData);
			wr.flush();
			wr.close();

			// Get Response
			int code = connection.getResponseCode();
			InputStream is = (code >= 200 && code < 400) ?
					connection.getInputStream() : connection.getErrorStream();

            g_2 resp = new g_2();
			resp.b = code;
			resp.c = readStream(is);
			return resp;

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Like loginUser but posts to usuarios/registrar and omits time_stamp_install; a reply that is
	 * not a JSON object, including the exception text from postFormSafely, gives null.
	 */
	public final static JSONObject registerUser(String user, String serial){

		HashMap params = new HashMap<String,String>();
		params.put("vmuser", user);
		params.put("nro_licenca", serial);
		params.put("gcm_regid", SettingsRegistry.readValue(1, ""));
		params.put("cod_versao", String.valueOf(PdfShareUtils.getVersionCode()));
		params.put("Inst411", ApiRequestFactory.getValue("Inst411"));

		try {
			String urlStr = ApiClient.hostBuilder().appendPath("app").appendPath("api").appendPath("v3")
					.appendPath("usuarios").appendPath("registrar").build().toString();
			String respText = ApiClient.postFormSafely(urlStr ,encodeForm(params));

			return new JSONObject(respText);

		} catch (Exception e ) {
			e.toString();
		}
		return null;
	}



	/**
	 * Sends the file's raw bytes as the request body; enabling output turns the default GET into a
	 * POST. After the data it appends CRLF and a closing line built from the boundary named in
	 * Content-Type. Response lines are joined with no separator, and a status of 400 or more
	 * throws IOException from getInputStream.
	 */
	public final static g_2 uploadFile(File srcFile, String requestURL) throws IOException{
        Log.i("upload2",requestURL);
		final String twoHyphens = "--";
		final String boundary =  "*****";
		final int maxBufferSize = 1024 * 1024;
		FileInputStream fileInputStream = new FileInputStream(srcFile);
		HttpURLConnection conn = null;
		try {
		URL url = new URL(requestURL);
		conn = (HttpURLConnection) url.openConnection();

		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/octet-stream; boundary="+boundary);

		DataOutputStream outputStream = new DataOutputStream( conn.getOutputStream() );

		// Chunk size follows available(), capped at 1 MB: a 2.5 MB file is sent as 1 MB, 1 MB and
		// 0.5 MB, then available() is 0, the read of zero bytes returns 0 and the loop stops; an
		// empty file sends only the trailer.
		int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
		byte[] buffer = new byte[bufferSize];
		int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		// read file and write it into the request body

		while (bytesRead > 0)
		{
			outputStream.write(buffer, 0, bytesRead);

			bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);

		}

		// closing boundary after file data

		outputStream.writeBytes("\r\n");
		outputStream.writeBytes(twoHyphens + boundary + twoHyphens + "\r\n");

		// close streams
		outputStream.flush();

		outputStream.close();

		fileInputStream.close();

		InputStream in = conn.getInputStream();
		StringBuilder responseStrBuilder = new StringBuilder();

		BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = streamReader.readLine()) != null) {
		    responseStrBuilder.append(line);
		}
		in.close();

		int serverResponseCode = conn.getResponseCode();
		String serverResponseMessage = responseStrBuilder.toString();
		Log.i("uploadFile", "HTTP Response is : "
				+ serverResponseMessage + ": " + serverResponseCode);
		g_2 resp = new g_2();
		resp.b = serverResponseCode;
		resp.c = serverResponseMessage;

		return resp;
		} finally {
			fileInputStream.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Sends object as a UTF-8 JSON body with the given method and a 5 s connect timeout; no read
	 * timeout is set. The reply, including an error body for codes of 400 and above, is parsed as
	 * a JSONObject, and JSONException is thrown when it is not one.
	 */
	public final static JSONObject sendJsonRequest(String requestUrl, String method, String object) throws IOException, JSONException {

		HttpURLConnection connection =  (HttpURLConnection) new URL( requestUrl ).openConnection();
		int timeout = 5000;
		connection.setConnectTimeout(timeout);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod(method);
		OutputStream os = connection.getOutputStream();
		os.write(object.getBytes(StandardCharsets.UTF_8));
		os.close();
		int code = connection.getResponseCode();
		InputStream is = (code >= 200 && code < 400 ) ?
				connection.getInputStream() : connection.getErrorStream();

		String responseText = readStream(is);
		connection.disconnect();
		JSONObject responseJson = new JSONObject(responseText);
		return responseJson;
	}

	/**
	 * Same request as sendJsonRequest but returns the reply text unparsed, and disconnects in
	 * finally so the connection is released even when writing or reading throws.
	 */
	public final static String sendJsonText(String requestUrl, String method, String object) throws IOException {
		HttpURLConnection connection =  (HttpURLConnection) new URL( requestUrl ).openConnection();
        try{
			int timeout = 5000;
			connection.setConnectTimeout(timeout);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod(method);
			OutputStream os = connection.getOutputStream();
			os.write(object.getBytes(StandardCharsets.UTF_8));
			os.close();
			int code = connection.getResponseCode();
			InputStream is = (code >= 200 && code < 400 ) ?
					connection.getInputStream() : connection.getErrorStream();

			String responseText = readStream(is);
			return responseText;
		}finally {
			connection.disconnect();
		}
    }

	/**
	 * Posts gcm_regid, version code and Inst411 to usuarios/verificar_solo with solicitud as one
	 * encoded path segment; returns the parsed reply, or null when it is not a JSON object.
	 */
	public final static JSONObject checkSolo(String solicitud){

		HashMap params = new HashMap<String,String>();
		params.put("gcm_regid", SettingsRegistry.readValue(1, ""));
		params.put("cod_versao", String.valueOf(PdfShareUtils.getVersionCode()));
		params.put("Inst411", ApiRequestFactory.getValue("Inst411"));

		try {
			String urlStr = ApiClient.hostBuilder().appendPath("app").appendPath("api").appendPath("v3")
					.appendPath("usuarios").appendPath("verificar_solo").appendPath(solicitud).
							build().toString();
			String respText = ApiClient.postFormSafely(urlStr, encodeForm(params)) ;

			if(respText == null){
				return null;	
			}else{
				return new JSONObject(respText);	
			}

		} catch (Exception e) {
			e.toString();
		}
		return null;
	}

	/**
	 * Goes through apiBaseBuilder, so the version code and Inst411 appear in both the query and
	 * the form body, and calls postForm directly: network failures and non-JSON replies propagate
	 * as IOException or JSONException instead of giving null.
	 */
	public final static JSONObject verifyUser(String solicitud) throws IOException, JSONException {

		HashMap params = new HashMap<String,String>();
		params.put("time_stamp_install", ApiRequestFactory.getValue("time_stamp_install"));
		params.put("Inst411", ApiRequestFactory.getValue("Inst411"));
		params.put("gcm_regid", SettingsRegistry.readValue(1, ""));
		params.put("cod_versao", String.valueOf(PdfShareUtils.getVersionCode()));

		String urlStr = ApiClient.apiBaseBuilder().appendPath("usuarios")
				.appendPath("verificar").appendPath(solicitud).build().toString();
		String respText = ApiClient.postForm(urlStr ,ApiClient.encodeForm(params));

		if(respText == null){
			return null;
		}else{
			return new JSONObject(respText);
		}
	}
}

// Stand-in for the SmartLink firmware update service (a server that can't be had here).
package standin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import de.solraria.workshop.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * Stands in for the SmartLink update service: a small HTTP server on the address that
 * R.string.versioncheck names. CR300A_Request with Flag 1 answers the version in the header of
 * the firmware file it is given and the Path under which /firmware.bin serves that file; other
 * flags (2 update done, 3 PIN) are acknowledged.
 */
public class UpdateServiceStandIn {

	private final HttpServer server;
	private final List<JsonObject> requests = new CopyOnWriteArrayList<>();

	public UpdateServiceStandIn(Context context, File firmwareFile) throws IOException {
		URI uri = URI.create(context.getString(R.string.versioncheck));
		byte[] firmware = Files.readAllBytes(firmwareFile.toPath());
		String version = String.format("%06d", ByteBuffer.wrap(firmware).order(ByteOrder.LITTLE_ENDIAN).getInt(16));
		String path = uri.getScheme() + "://" + uri.getAuthority() + "/firmware";
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			if (exchange.getRequestURI().getPath().equals("/firmware/firmware.bin")) {
				body = firmware;
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				JsonObject request = JsonParser.parseString(URLDecoder.decode(
						query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8)).getAsJsonObject();
				requests.add(request);
				String flag = request.get("Flag").getAsString();
				body = ("{\"Status\":1,\"Flag\":\"" + flag + "\""
						+ (flag.equals("1") ? ",\"Key\":\"" + version + "\",\"Path\":\"" + path + "\"" : "") + "}")
						.getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The JSON of every CR300A_Request seen (MAC_Code, Flag, Key), oldest first */
	public List<JsonObject> getRequests() {
		return requests;
	}

	/**
	 * Writes a firmware image: a 24-byte little-endian header (0 unused, 4 size, 8 entry point,
	 * 12 date, 16 version e.g. 10300 for 010300, 20 CRC-32 of what follows), then the payload.
	 */
	public static void writeFirmware(File file, int version, int payloadSize) throws IOException {
		byte[] payload = new byte[payloadSize];
		new Random(version).nextBytes(payload);
		CRC32 crc = new CRC32();
		crc.update(payload);
		ByteBuffer image = ByteBuffer.allocate(24 + payloadSize).order(ByteOrder.LITTLE_ENDIAN);
		image.putInt(0).putInt(24 + payloadSize).putInt(0x08004000)
				.putInt((int) (System.currentTimeMillis() / 1000)).putInt(version).putInt((int) crc.getValue());
		image.put(payload);
		Files.write(file.toPath(), image.array());
	}
}

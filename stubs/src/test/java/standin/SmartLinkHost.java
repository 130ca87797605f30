// Stand-in for the host's part of running the app (Android with a paired SmartLink), under Robolectric.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import de.solraria.dtco.bt.service.SmartLinkService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/**
 * The host's part of running the app under Robolectric, for the start and the tests: grants
 * Bluetooth, pairs and starts the SmartLink stand-in (data file from the system property
 * smartlink.data), registers SmartLinkService for binding and starts the update-service stand-in
 * with a firmware newer than the SmartLink's. The app's ConnectionHandler turns Bluetooth on.
 */
public class SmartLinkHost {

	private SmartLinkStandIn smartLink;
	private UpdateServiceStandIn updateService;
	private SmartLinkService service;

	public SmartLinkHost start(Application app) throws IOException {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		smartLink = new SmartLinkStandIn(new File(System.getProperty("smartlink.data", "stubs/smartlink/tachograph.properties")));
		smartLink.start();
		service = Robolectric.buildService(SmartLinkService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartLinkService.class), service.onBind(new Intent()));
		// the next minor version: 010203 -> 010300
		File firmware = File.createTempFile("firmware", ".bin");
		firmware.deleteOnExit();
		UpdateServiceStandIn.writeFirmware(firmware, (Integer.parseInt(smartLink.getFirmware()) / 100 + 1) * 100, 4096);
		updateService = new UpdateServiceStandIn(app, firmware);
		updateService.start();
		return this;
	}

	public void stop() throws Exception {
		smartLink.stop();
		updateService.stop();
	}

	public SmartLinkStandIn getSmartLink() {
		return smartLink;
	}

	public UpdateServiceStandIn getUpdateService() {
		return updateService;
	}

	public SmartLinkService getService() {
		return service;
	}
}

/*
 * Sets up the shared game runtime when the application process starts. onCreate first runs the
 * base setup, then sets static flags on RuntimeConfiguration. It then hands drawable, mipmap and
 * string resource IDs to static fields of GameActivityBaseCore. Because these are static
 * assignments, they apply to the whole process once onCreate has run. publicKey returns a fixed
 * base64 key string to the base class.
 */
package com.selnedor.progressbar;

import com.selnedor.game.GameApp;
import com.selnedor.game.shared.GameActivityBaseCore;
import com.selnedor.game.shared.RuntimeConfiguration;

public class Application extends GameApp {
    @Override
    public void onCreate() {
        super.onCreate();
        // These flags are set after super.onCreate(), so they override any value the base call may
        // have assigned.
        RuntimeConfiguration.USE_CRYSTAX = false;
        RuntimeConfiguration.USE_GNUSTL_SHARED = false;
        RuntimeConfiguration.DO_NOT_LOAD_IRRLICHT = true;
        // Only integer resource IDs are stored here. Turning them into images or text is left to
        // the code that reads these fields.
        GameActivityBaseCore.R_DEFAULT_2X = R.drawable.default_2x;
        GameActivityBaseCore.R_ICON = R.mipmap.ic_launcher;
        GameActivityBaseCore.R_APP_BILLING_NOT_SUPPORTED_MESSAGE = R.string.app_billing_not_supported_message;
        GameActivityBaseCore.R_APP_BILLING_NOT_SUPPORTED_TITLE = R.string.app_billing_not_supported_title;
        GameActivityBaseCore.R_APP_DATA_PATH = R.string.app_data_path;
        GameActivityBaseCore.R_APP_FLURRY_ID = R.string.app_flurry_id;
        GameActivityBaseCore.R_APP_GOOGLE_ADS_ID = R.string.app_google_ads_id;
        GameActivityBaseCore.R_APP_FACEBOOK_ID = R.string.app_facebook_id;
        GameActivityBaseCore.R_APP_NAME = R.string.app_name;
        GameActivityBaseCore.R_APP_RESTORING_TRANSACTIONS = R.string.app_restoring_transactions;
        GameActivityBaseCore.R_APP_SOUNDS_PATH = R.string.app_sounds_path;
        GameActivityBaseCore.R_APP_CANNOT_CONNECT_TITLE = R.string.app_cannot_connect_title;
        GameActivityBaseCore.R_APP_CANNOT_CONNECT_MESSAGE = R.string.app_cannot_connect_message;
        GameActivityBaseCore.R_APP_LEARN_MORE = R.string.app_learn_more;
        GameActivityBaseCore.R_APP_HELP_URL = R.string.app_help_url;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected String publicKey() {
        // Adjacent string literals joined with + form one compile-time constant, so every call
        // returns the same string.
        return
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2YYuiAxq+NfzJs8TMePxK8vjE+" +
                "czAwQFadoOrXF3MbaOiifHK5HaBvAVQO3tX6esbeDczw5zoOukENmN0Qq3djYa3iB3EMTHELNl5zrCo" +
                "EOYK5DnyE8HmL/6KBOqfNxGwnJ0/JMWKdNsU8BSkQXOuR44L+d20sKwT3Sw6H/uYlG5BJVHYMvGNVVy" +
                "w5NbyMJhkit2HwB2v63R0MrVxU8ZtmynTDV4MwQf84lUpusjL1oSrfRQQhQD7/NE4BsCMfla7raA+QqO" +
                "crzgsvKGPmYbjN+1c4Fnu/Yqn8ZuxjigDaBqMuQvb1MQcVypwHO3DG2QVZh6L7vrV91QmLIqGlcPJQIDA" +
                "QAB";

    }
}

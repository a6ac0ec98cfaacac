package com.quadaro.example;

import android.app.Activity;
import android.os.Bundle;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.mellerel.presenter.SuperHelper;

/**
 * A game's part, and no more: it hands in its role, starts the SDK and opens the store.
 */
public class GameActivity extends Activity {
    static final String ROLE = "{\"game_id\":\"1001\",\"super_user_id\":\"u1\",\"server_id\":\"s1\",\"server_name\":\"一区\","
            + "\"super_role_id\":\"r1\",\"cp_role_id\":\"cp1\",\"role_name\":\"勇士\",\"role_level\":\"30\"}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The role must be set before init, because init's showLevelTips reads the remark and
        // returns at once on null.
        SuperHelper.geApi().getGameHandle().setRemark(ROLE);
        GMHelper.geApi().init(this);
        // While isExist is true this does nothing.
        GMHelper.geApi().openGMStoreLevel();
    }
}

package com.g6677.game.spread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.g6677.spread.SpreadApi;
import com.g6677.spread.observer.NormalAlertObserver;
import com.g6677.spread.observer.UpdateAlertObserver;

public class TestAppSpreadActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //app normal alert
        NormalAlertObserver normal = new NormalAlertObserver(TestAppSpreadActivity.this);
        normal.showAlert(this);
        
        //update alert
        UpdateAlertObserver update = new UpdateAlertObserver(TestAppSpreadActivity.this);
        update.showAlert(this);
        
        //app spread init
        SpreadApi.startSpread(this);
        
        //more button test jump
        Intent intent = new Intent(this,TestMoreActivity.class);
        startActivity(intent);
    }
}

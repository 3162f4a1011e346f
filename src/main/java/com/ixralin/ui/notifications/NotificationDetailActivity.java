/*
 * Shows the fields of one notification as a list and, when the notification carries coordinates, a
 * button that opens its location on a map. The notification travels as a JSON string extra:
 * getInstance serialises it, and onCreate parses it back and builds the adapter from the model's
 * key and value pairs. A missing extra or a failed parse shows a blocking alert, and dismissing
 * that alert closes the screen.
 */
package com.ixralin.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixralin.R;
import com.ixralin.data.NotificationModel;
import com.ixralin.ui.map.SingleLocationMapActivity;

public class NotificationDetailActivity extends AppCompatActivity {

    /**
     * Set only after a successful parse in onCreate; onClickMapButton relies on it because the map
     * button gets its listener only after that point.
     */
    private NotificationModel notificationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A null title leaves the action bar with no text, only the up arrow.
            getSupportActionBar().setTitle(null);
        }

        String notificationModelAsString = getIntent().getStringExtra("notificationModel");
        if (notificationModelAsString == null){
            showAlert();
            return;
        }

        notificationModel = NotificationModel.getInstance(notificationModelAsString);
        // A string that yields no model is handled the same way as a missing extra.
        if (notificationModel == null){
            showAlert();
            return;
        }

        NotificationDetailAdapter adapter = new NotificationDetailAdapter(notificationModel.getAsKeyValuePairs(getResources()));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Both coordinates must be present; otherwise the button is not made visible here and gets
        // no listener, which lets onClickMapButton call toString on them without a null check.
        if (notificationModel.latitude != null && notificationModel.longitude != null){
            FloatingActionButton mapButton = findViewById(R.id.mapButton);
            mapButton.setVisibility(View.VISIBLE);
            mapButton.setOnClickListener(view -> onClickMapButton());
        }
    }

    public static Intent getInstance(Context context, NotificationModel notificationModel){
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        // The model is sent as a string rather than a parcelable; the key must match the one
        // onCreate reads.
        intent.putExtra("notificationModel", notificationModel.stringifyAsJSON());
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClickMapButton(){

        // A missing address is sent as an empty string, and the coordinates go as their string
        // forms.
        String address = notificationModel.address != null ? notificationModel.address : "";
        SingleLocationMapActivity.startActivity(this,
                notificationModel.latitude.toString(),
                notificationModel.longitude.toString(), address);

    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; dismissing it runs finish, which
     * closes an activity that has nothing to show.
     */
    private void showAlert(){
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage(R.string.msg_no_notification_detail)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .setOnDismissListener(dialogInterface -> finish())
                .show();
    }

}

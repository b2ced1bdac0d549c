// Small replacement for the Connect SDK's DevicePicker, with the Help and Retry buttons the app's picker has.
package com.connectsdk.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.connectsdk.discovery.DiscoveryManager;

import java.util.ArrayList;

/** The dialog lists the TVs DiscoveryManager knows and follows it while discovery runs. */
public class DevicePicker {
    public interface DevicePickerInterface {
        void onPressHelp();

        void onPressRetry();
    }

    private final Activity activity;
    private ArrayAdapter<ConnectableDevice> adapter;
    private AlertDialog dialog;

    public DevicePicker(Activity activity) {
        this.activity = activity;
    }

    /** A tap on a TV closes the dialog and hands the tap on to listener. */
    public AlertDialog getPickerDialog(String title, DevicePickerInterface buttons, AdapterView.OnItemClickListener listener) {
        DiscoveryManager manager = DiscoveryManager.getInstance();
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice,
                new ArrayList<>(manager.getCompatibleDevices().values()));
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(adapter, -1, (d, position) -> {
                    d.dismiss();
                    // The row view is passed as null and the id is the position, where the Connect
                    // SDK's picker list hands over the tapped row and its id.
                    listener.onItemClick(dialog.getListView(), null, position, position);
                })
                .setNeutralButton("Help", (d, which) -> buttons.onPressHelp())
                .setPositiveButton("Retry", (d, which) -> buttons.onPressRetry())
                .create();
        manager.addListener(new DiscoveryManager.DiscoveryManagerListener() {
            @Override
            public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
                adapter.add(device);
            }

            @Override
            public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
                adapter.remove(device);
            }
        });
        return dialog;
    }

    /** Marks the TV picked in the list. */
    public void pickDevice(ConnectableDevice device) {
        dialog.getListView().setItemChecked(adapter.getPosition(device), true);
    }
}

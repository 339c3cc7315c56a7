/*
 * The in-call screen for one call. It shows the caller's number, contact name and photo, the
 * accept/decline or end-call buttons, in-call toggles, a DTMF dialpad, gain sliders and a
 * link-quality indicator. Every user action becomes a local broadcast with a "from_call" or
 * "send_dtmf" key; replies from the dialer arrive through callReceiver, which is registered in
 * onCreate and unregistered in onDestroy. Bluetooth runs from the toggle through an enable request
 * or a headset profile proxy to a listener that picks a device and opens audio; an unfinished
 * attempt is retried in onResume. The activity also holds a wake lock and uses the proximity
 * sensor to blank the layout.
 */
package com.elvalio.itelmobiledialer.dialer;

import java.lang.reflect.Method;
import java.util.List;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer.OnDrawerCloseListener;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer.OnDrawerOpenListener;
import com.elvalio.itelmobiledialer.media.AudioState;
import com.elvalio.itelmobiledialer.media.CallAudioConfig;
import com.elvalio.itelmobiledialer.media.NetworkQualityMonitor;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.SessionManager;
import com.elvalio.itelmobiledialer.util.ToneGenerator;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Implements SensorEventListener so that onCreate can register the activity itself for proximity
 * events; onDestroy unregisters it.
 */
public class CallFrameGUIActivity extends Activity implements SensorEventListener{

    // Call status
    private int callState = 1;

    // Views
    private TextView numberView, nameView;
    TextView timerView, statusView, link_quality;
    
    /**
     * This is false, so the guarded blocks in onCreate and onDestroy run. If it were true,
     * toneGenerator and bluetoothAdapter would stay null and callReceiver would never be
     * registered, so the dialpad and the Bluetooth toggle depend on it staying false.
     */
    private final boolean DEBUG_EXCEPTION = false;

    // Wake lock
    PowerManager.WakeLock wl;
    
    private ImageView contactImage;

    // QoS
    ImageView signalStat;
    
    // state of speaker
    public static volatile boolean speakerOn = false;
    
    
    // bluetooth related variables
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Holds whichever listener was passed to the latest getProfileProxy call:
     * BluetoothHeadsetListener from the toggle, or BluetoothProfileConnector from onResume.
     */
    private BluetoothProfile.ServiceListener profileListener;
    /**
     * Set when the headset proxy connects and cleared when it disconnects. A replaced proxy is
     * closed in onServiceConnected, and the current one is closed in onDestroy.
     */
    BluetoothHeadset bluetoothHeadset;
    /**
     * Set by the profile listeners when no connected headset is found yet. onResume reads it once
     * to retry the connection and then clears it.
     */
    boolean pendingBluetoothConnect = false;
    /**
     * The profile listeners set this to 1 when a device is in STATE_CONNECTING and to 2 when one
     * is connected. Nothing in this class lowers it, so after it reaches 2 the device loops leave
     * connectedDevice unchanged for the rest of the activity's life.
     */
    int bluetoothState = 0;
    ToggleButton bluetoothButton;
    /**
     * The headset chosen for audio. It is cleared when the listeners defer the connection, so the
     * audio step runs only after a connected device was found.
     */
    private BluetoothDevice connectedDevice = null;

    // ControlPad
    ToneGenerator toneGenerator;
    private TextView enterNumber;
    private boolean soundControlVisible = false;
    

    // Drawer
    LinearLayout qualityBar;
    ImageView dragHandle;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    private LinearLayout endcallButtonSpace;
    private LinearLayout acceptDeclineSpace;
    
    private ViewGroup soundControlPanel;
    private SeekBar inControl;
    private SeekBar outControl;
    private ImageView soundControlButton;
    /**
     * Name of the level label currently shown in green, not its id. resetLevelLabel turns it white
     * before highlightLevelLabel replaces it. The label ids follow the pattern prefix_level.
     */
    String	inControlId	= "in_control_1";
    String	outControlId = "out_control_1";
    
    /**
     * Created in onCreate before any use. It runs the delayed quality refresh, and sensor
     * callbacks are delivered on it.
     */
    private Handler handler;   

    private LinearLayout muteButtonBack;
    private LinearLayout bluetoothButtonBack;
    private ToggleButton muteButton;
    private ToggleButton speakerButton;
    private ToggleButton soundButton;
    private LinearLayout speakerButtonBack;
    private LinearLayout soundButtonBack;
    
    /**
     * Reset to 0 in onCreate together with the static speakerOn flag. speakerOn is static, so it
     * outlives a single activity instance and must be cleared for each new call.
     */
    int speakerState	= 0;
    
    
    /**
     * Captured in onCreate before any setVolumeControlStream call and restored in onDestroy.
     * Without that order, the caller's stream would be lost.
     */
    private int previousVolumeStream;
    private Sensor proximitySensor;
    private SensorManager sensorManager;
    
    /**
     * The bar is hidden first, and after 200 ms HideQualityBarTask recomputes the link quality and
     * shows it again. A call therefore flashes the bar and refreshes its contents rather than
     * leaving it hidden.
     */
    final void hideQualityBar() {
		qualityBar.setVisibility(View.INVISIBLE);
		handler.postDelayed(new HideQualityBarTask(), 200);
	}
    
    
    /**
     * Helper function to send broadcast to dialer
     * @param key
     * @param value
     */
    final void sendBroadcastToDialer(String key, String value) {
    	// The action string must match the filter the dialer registers. LocalBroadcastManager
    	// delivers it only inside this app's process, and each intent carries exactly one
    	// key/value extra.
    	Intent throwbackToDialer = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        throwbackToDialer.putExtra(key, value);
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(throwbackToDialer);
    }

    
    /**
     * Function to toggle Bluetooth
     * @param checked Bluetooth state, ON or OFF
     */
    final void toggleBluetooth(boolean checked) {
		
		// When turning on with the adapter off, the code asks the user to enable Bluetooth and
		// waits for onActivityResult. With the adapter on, it either broadcasts directly on old
		// platforms or requests the headset proxy.
		if(checked) {
			if (!bluetoothAdapter.isEnabled()) {
    			
				// Request code 100 is the value onActivityResult checks. On RESULT_OK it calls
				// this method again with true, which now takes the adapter-enabled branch.
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 100);
			}
			else {
			    // Pre-3.0 devices
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // BluetoothProfile and getProfileProxy exist only from Honeycomb on. On older
                    // versions the dialer is simply told to start Bluetooth, with no device
                    // selection here.
                    Toast.makeText(this, getString(R.string.bluetooth_on), 3000).show();
                    sendBroadcastToDialer("from_call", "start_bluetooth");
                } else {
                    // Get the Bluetooth proxy
                    profileListener = new BluetoothHeadsetListener();
                    // getProfileProxy is asynchronous, so nothing is decided here. The outcome
                    // arrives later in BluetoothHeadsetListener.onServiceConnected.
                    bluetoothAdapter.getProfileProxy(this, profileListener,
                            BluetoothProfile.HEADSET);
                }
			}
			
		}
		else {
		    // Turning the toggle off only notifies the dialer. The profile proxy stays open until
		    // another proxy replaces it or onDestroy closes it.
		    Toast.makeText(this, getString(R.string.bluetooth_off), Toast.LENGTH_SHORT)
	        .show(); 
		    sendBroadcastToDialer("from_call", "stop_bluetooth");
		}
	}
	
	
	// Mute listener
	private class MuteCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// The toggle state maps directly to the dialer command: checked sends start_mute and
			// unchecked sends stop_mute.
			if(isChecked) {
				sendBroadcastToDialer("from_call", "start_mute");
			} else {
				sendBroadcastToDialer("from_call", "stop_mute");
			}
		}
	}

	
	// Speaker listener
    private class SpeakerCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    
			// speakerOn mirrors the toggle, so the static flag reflects the last command sent to
			// the dialer.
			if(isChecked) {
				sendBroadcastToDialer("from_call", "start_speaker");
				speakerOn = true;
			} else {
				sendBroadcastToDialer("from_call", "stop_speaker");
				speakerOn = false;
			}
		}

	}
    
    
    // Bluetooth listener
    private class BluetoothCheckListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This also fires when the code itself calls bluetoothButton.setChecked(false), in
			// onActivityResult or onResume. Those calls therefore end in a stop_bluetooth
			// broadcast as well.
			toggleBluetooth(isChecked);
		}

	}
    
    
    // Sound control listener
    private class SoundCheckListener implements OnCheckedChangeListener {
	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// The mapping is inverted compared with mute: a checked sound toggle sends stop_sound
			// and an unchecked one sends start_sound.
			if(isChecked) {
				sendBroadcastToDialer("from_call", "stop_sound");
			} else {
				sendBroadcastToDialer("from_call", "start_sound");
			}
		}
    	
    }
    
    // Bluetooth Profile listener
    class BluetoothHeadsetListener implements BluetoothProfile.ServiceListener
    {
    	@Override
    	public void onServiceConnected(int profile, BluetoothProfile proxy) {
    		
    	    // Only the headset profile is handled. Storing the proxy after closing a different
    	    // earlier one keeps at most one headset proxy open.
    	    if (profile == BluetoothProfile.HEADSET) {
    	    	// A proxy from an earlier toggle is released before this one takes its place.
    	    	if (bluetoothHeadset != null && bluetoothHeadset != proxy)
    	    		bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
    	    	bluetoothHeadset = (BluetoothHeadset) proxy;

    			// The first loop has no break, so it picks the last device found connecting and
    			// raises the state to 1. The second loop takes the first connected device and
    			// stops. Example: A connecting and B connected with state 0 gives state 1 on A,
    			// then state 2 on B, so B is used.
    			List<BluetoothDevice> devices	= bluetoothHeadset.getConnectedDevices();
    			
				for(BluetoothDevice device : devices)
				{
					if(bluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTING && bluetoothState != 2) {
						bluetoothState		= 1;
						connectedDevice		= device;
					}
				}

    			for(BluetoothDevice device : devices) {
    				if(bluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED && bluetoothState != 2) {
    					bluetoothState	= 2;
    					connectedDevice	= device;
    					
    					break;
    				}
    			}
    			
				// No connected headset was found. The attempt is deferred by setting
				// pendingBluetoothConnect, so onResume can retry, and by clearing connectedDevice;
				// the toggle stays checked.
				if(bluetoothState == 0 || bluetoothState == 1)
				{					
					Toast.makeText(getApplicationContext(),
							getString(R.string.bluetooth_connecting), Toast.LENGTH_SHORT)
							.show();
					
					pendingBluetoothConnect		= true;
					connectedDevice				= null;
					return;
				}
    			
    	    	boolean success	= false;
    			if(connectedDevice != null)
    			{
    				// Before ICE_CREAM_SANDWICH_MR1 the code uses startVoiceRecognition on the
    				// chosen device. Later versions call the non-public connectAudio through
    				// reflection. Any exception there, including a missing method or a null result
    				// failing to unbox, leaves success false.
    				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    					success = bluetoothHeadset.startVoiceRecognition(connectedDevice);    					
    				else {
    					try {
    		    			Method connectMethod	= bluetoothHeadset.getClass().getDeclaredMethod("connectAudio");
    		    			success		= (Boolean) connectMethod.invoke(bluetoothHeadset);
    					} catch (Exception e) {
    						Log.e("BluetoothState", "Reflection failure");
    					}
    				}
    			}
    			
    			// start_bluetooth goes to the dialer only when the audio call reported success. A
    			// failure shows the off message but leaves the toggle checked.
    			if(success) {
    				Toast.makeText(getApplicationContext(),
    						getString(R.string.bluetooth_on), 3000)
    						.show();
    				
    				sendBroadcastToDialer("from_call", "start_bluetooth");
    			}
    			else {
    				// The message stays longer only when a connected device was found but audio could
    				// not be opened.
    				Toast.makeText(getApplicationContext(),
    						getString(R.string.bluetooth_off), (bluetoothState == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT))
    						.show();
    			}
    	    }
    	}
    	
    	/**
    	 * Dropping the reference here stops onDestroy from closing a proxy that the system already
    	 * disconnected.
    	 */
    	public void onServiceDisconnected(int profile) {
    	    if (profile == BluetoothProfile.HEADSET) {
    	        bluetoothHeadset = null;
    	    }
    	}
    }
    
    // Bluetooth Profile listener
    class BluetoothProfileConnector implements BluetoothProfile.ServiceListener
    {
    	@Override
    	public void onServiceConnected(int profile, BluetoothProfile proxy) {
    		
    	    // Apart from the toast duration on failure, this listener matches
    	    // BluetoothHeadsetListener step for step. Any change to device selection must be made
    	    // in both.
    	    if (profile == BluetoothProfile.HEADSET) {
    	    	// This is the same device selection as BluetoothHeadsetListener, for the connection
    	    	// that onResume retries.
    	    	if (bluetoothHeadset != null && bluetoothHeadset != proxy)
    	    		bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
    	    	bluetoothHeadset = (BluetoothHeadset) proxy;

    			List<BluetoothDevice> devices	= bluetoothHeadset.getConnectedDevices();
    				
				for(BluetoothDevice device : devices)
				{
					if(bluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTING && bluetoothState != 2) {
						bluetoothState		= 1;
						connectedDevice		= device;
					}
				}

    			for(BluetoothDevice device : devices) {
    				if(bluetoothHeadset.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED && bluetoothState != 2) {
    					
    					bluetoothState	= 2;
    					connectedDevice	= device;
    					
    					break;
    				}
    			}
    			
				if(bluetoothState == 0 || bluetoothState == 1)
				{					
					Toast.makeText(getApplicationContext(),
							getString(R.string.bluetooth_connecting), Toast.LENGTH_SHORT)
							.show();
					
					pendingBluetoothConnect		= true;
					connectedDevice				= null;
					return;
				}
    			
    	    	boolean success	= false;
    			if(connectedDevice != null)
    			{
    				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    					success = bluetoothHeadset.startVoiceRecognition(connectedDevice); 
    				else {
    					try {
    		    			Method connectMethod	= bluetoothHeadset.getClass().getDeclaredMethod("connectAudio");
    		    			success		= (Boolean) connectMethod.invoke(bluetoothHeadset);
    					} catch (Exception e) {
    						Log.e("BluetoothState", "Reflection failure");
    					}
    				}
    			}
    			
    			if(success) {
    				Toast.makeText(getApplicationContext(),
    						getString(R.string.bluetooth_on), 3000)
    						.show();
    				
    				sendBroadcastToDialer("from_call", "start_bluetooth");
    			}
    			else {
    				// Unlike BluetoothHeadsetListener, this failure toast is always short, even
    				// when a connected device was found.
    				Toast.makeText(getApplicationContext(),
    						getString(R.string.bluetooth_off), Toast.LENGTH_SHORT)
    						.show();
    			}
    	    }
    	}
    	
    	public void onServiceDisconnected(int profile) {
    	    if (profile == BluetoothProfile.HEADSET) {
    	        bluetoothHeadset = null;
    	    }
    	}
    }

    
    // Inner Classes
    // Refreshes the link quality and shows the quality bar again
    private class HideQualityBarTask implements Runnable {

		@Override
		public void run() {
			// The indicator is refreshed before the bar becomes visible, so the bar never shows
			// the previous reading after the delay.
			updateLinkQuality();
			qualityBar.setVisibility(View.VISIBLE);
		}
    }

	
		
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	int unusedCounter;
    private final int maxRetries = 5;
    /**
     * Created with this activity so it can act on the dialer's replies. It is registered under the
     * action "com.elvalio.dialer.broadcastfromdialer" in onCreate.
     */
    private BroadcastReceiver callReceiver = new CallActionReceiver(this);
	
	int stateCounter;
	
	/**
	 * Switching to the voice-call stream makes the volume keys adjust call volume instead of the
	 * ringer. The end-call button then replaces accept/decline.
	 */
	final void showOutgoingLayout() {
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
        findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the enable-Bluetooth request (code 100) is handled. Any result other than
		// RESULT_OK, including the user cancelling, unchecks the toggle.
		if(requestCode == 100) {
			if (resultCode == RESULT_OK) {
				toggleBluetooth(true);
			}
			else {
				{
					// setChecked(false) goes through BluetoothCheckListener, so the dialer also
					// receives stop_bluetooth and the user sees the off toast.
					bluetoothButton.setChecked(false);
				}
			}
		}
	}
    
    /** 
     * Button click handler
     * */
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Ids that are not listed are ignored.
        switch (v.getId()) {
        	case R.id.accept_button:
            	{
            		acceptCall();
            	}
        	break;
        	
            case R.id.endcall_button:
        		rejectCall();
                
            break;

            case R.id.decline_button:
            	rejectCall();
            break;

            // Each dialpad key does three things: it sends the character as DTMF, appends it to
            // enterNumber and plays a local tone. Tone indices are 0 to 9 for the digits, 10 for
            // star and 11 for hash.
            case R.id.cp_zero:
            	sendBroadcastToDialer("send_dtmf", "0");
                enterNumber.setText(enterNumber.getText().toString() + "0");
                toneGenerator.playTone(0);
            	break;
            	
            case R.id.cp_one:
            	sendBroadcastToDialer("send_dtmf", "1");
                enterNumber.setText(enterNumber.getText().toString() + "1");
            	toneGenerator.playTone(1);
            	break;
            	
            case R.id.cp_two:
            	sendBroadcastToDialer("send_dtmf", "2");
            	enterNumber.setText(enterNumber.getText().toString() + "2");
            	toneGenerator.playTone(2);
            	break;
            	
            case R.id.cp_three:
            	sendBroadcastToDialer("send_dtmf", "3");
            	enterNumber.setText(enterNumber.getText().toString() + "3");
            	toneGenerator.playTone(3);
            	break;
            	
            case R.id.cp_four:
            	sendBroadcastToDialer("send_dtmf", "4");
            	enterNumber.setText(enterNumber.getText().toString() + "4");
            	toneGenerator.playTone(4);
            	break;
            	
            case R.id.cp_five:
            	sendBroadcastToDialer("send_dtmf", "5");
            	enterNumber.setText(enterNumber.getText().toString() + "5");
            	toneGenerator.playTone(5);
            	break;
            	
            case R.id.cp_six:
            	sendBroadcastToDialer("send_dtmf", "6");
            	enterNumber.setText(enterNumber.getText().toString() + "6");
            	toneGenerator.playTone(6);
            	break;
            	
            case R.id.cp_seven:
            	sendBroadcastToDialer("send_dtmf", "7");
            	enterNumber.setText(enterNumber.getText().toString() + "7");
            	toneGenerator.playTone(7);
            	break;
            	
            case R.id.cp_eight:
            	sendBroadcastToDialer("send_dtmf", "8");
            	enterNumber.setText(enterNumber.getText().toString() + "8");
            	toneGenerator.playTone(8);
            	break;
            	
            case R.id.cp_nine:
            	sendBroadcastToDialer("send_dtmf", "9");
            	enterNumber.setText(enterNumber.getText().toString() + "9");
            	toneGenerator.playTone(9);
            	break;
            	
            case R.id.cp_star:
            	sendBroadcastToDialer("send_dtmf", "*");
            	enterNumber.setText(enterNumber.getText().toString() + "*");
            	toneGenerator.playTone(10);
            	break;
            	
            case R.id.cp_hash:
            	sendBroadcastToDialer("send_dtmf", "#");
            	enterNumber.setText(enterNumber.getText().toString() + "#");
            	toneGenerator.playTone(11);
            	break;
            	
            // Both buttons toggle the same panel, so the close button hides it only because it is
            // reachable while the panel is visible. The flag is flipped after the views change.
            case R.id.close_button:
            case R.id.sound_control_button:
            	/* Toggle the sound control panel */
            	
            	if(soundControlVisible == false) {
            		soundControlButton.setImageResource(R.drawable.gain_on);
                    soundControlPanel.setVisibility(View.VISIBLE);
            	}
            	else {
            		soundControlButton.setImageResource(R.drawable.gain_off);
                    soundControlPanel.setVisibility(View.GONE);
            	}
            	
            	soundControlVisible	= (!soundControlVisible);
            	break;
        }
    }

    
    /**
     * Helper function to accept call
     */
    private void acceptCall() {
    	// Accepting only sends the command. Layout changes after accepting are not made in this
    	// method.
    	sendBroadcastToDialer("from_call", "accept");
	}
    
    private void rejectCall() {
    	// After the reject command is sent, hideQualityBar briefly hides the bar and then
    	// refreshes and reshows it 200 ms later.
    	sendBroadcastToDialer("from_call", "reject");
    	hideQualityBar();
    }

    // Restores the colour of the currently highlighted level label
    private void resetLevelLabel(SeekBar bar) {
    	// Chooses the remembered label by the bar's id: anything that is not in_control is treated
    	// as the out bar. The name is resolved to an id at run time with getIdentifier.
    	String labelId;
    	if (bar.getId() == R.id.in_control) {
    		labelId = inControlId;
    	} else {
    		labelId = outControlId;
    	}
    	if (labelId != null) {
    		((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
    				.setTextColor(Color.WHITE);
    	}
    }

    // Highlights the level label of the given seek bar
    private void highlightLevelLabel(SeekBar bar, int level) {
    	// Builds the label name from the bar's progress and remembers it for the next reset.
    	// Example: the in bar at progress 3 turns "in_control_3" green and stores that name in
    	// inControlId.
    	String labelId;
    	if (bar.getId() == R.id.in_control) {
    		labelId = "in_control_" + level;
    		inControlId = labelId;
    	} else {
    		labelId = "out_control_" + level;
    		outControlId = labelId;
    	}
    	((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
    			.setTextColor(Color.GREEN);
    }

    // Shows the link quality derived from the share of missing packets
    private void updateLinkQuality() {
    	// With no packets received, the indicator shows a network error and the counters are left
    	// untouched. Otherwise both counters are reset after reading, so each refresh covers only
    	// the interval since the previous one.
    	if (NetworkQualityMonitor.getReceivedPackets() == 0) {
    		link_quality.setText(getString(R.string.quality_network_error));
    		signalStat.setBackgroundResource(android.R.drawable.presence_busy);
    	} else {
    		// missingPercent is the missing count divided by 5. Example: 150 missing gives 30,
    		// which is medium; 100 gives 20, still good; 205 gives 41, which is poor.
    		int missingPercent = NetworkQualityMonitor.getMissingPackets() / 5;
    		NetworkQualityMonitor.resetMissingPackets();
    		NetworkQualityMonitor.resetReceivedPackets();
    		Log.i("CallFrameGUI", "missing % is " + missingPercent);
    		if (missingPercent <= 20) {
    			link_quality.setText(getString(R.string.quality_good));
    			signalStat.setBackgroundResource(android.R.drawable.presence_online);
    		} else if (missingPercent <= 40) {
    			link_quality.setText(getString(R.string.quality_medium));
    			signalStat.setBackgroundResource(android.R.drawable.presence_away);
    		} else {
    			link_quality.setText(getString(R.string.quality_poor));
    			signalStat.setBackgroundResource(android.R.drawable.presence_busy);
    		}
    	}
    }
        
	/**
	 * Every progress change, whether from the user or from code, first whitens the old label and
	 * then highlights the new one. This keeps a single label green per bar.
	 */
	private class InControlSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			resetLevelLabel(seekBar);
			highlightLevelLabel(seekBar, progress);
		}

		@Override	public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override	public void onStopTrackingTouch(SeekBar seekBar) {}
	}

	private class OutControlSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			resetLevelLabel(seekBar);
			highlightLevelLabel(seekBar, progress);
		}

		@Override	public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override	public void onStopTrackingTouch(SeekBar seekBar) {}
	}
	
	
	/**
	 * Order matters here. Shared audio state is reset and the current volume stream saved before
	 * the layout is set, views are found before any listener or visibility call, and the receiver
	 * is registered before the intent extras pick the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reset speakerState
        speakerOn		= false;
        speakerState	= 0;
        // The static audio counters are cleared before a new call uses them.
        CallAudioConfig.counter = 0;
        AudioState.state = 0;
        previousVolumeStream	= getVolumeControlStream();

        // Set contentview
        setContentView(R.layout.callframe);
        handler		= new Handler();

        // Initialize views
        qualityBar		= (LinearLayout) findViewById(R.id.quality_bar);
        // The quality bar starts invisible; HideQualityBarTask is what makes it visible.
        qualityBar.setVisibility(View.INVISIBLE);
        
        link_quality		= (TextView) findViewById(R.id.link_quality);
        signalStat			= (ImageView) findViewById(R.id.link_quality_image);
        
        soundControlButton	= (ImageView) findViewById(R.id.sound_control_button);
        soundControlPanel	= (LinearLayout) findViewById(R.id.sound_control_panel);

        dialpadDrawer	= (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
        dragHandle		= (ImageView) findViewById(R.id.handle);
        
        // Opening the dialpad drawer closes the sound panel or refreshes the quality bar. Closing
        // it hides the drawer view.
        dialpadDrawer.setOnDrawerOpenListener(new DrawerOpenListener());
        dialpadDrawer.setOnDrawerCloseListener(new DrawerCloseListener());

        // Create layers
        endcallButtonSpace	= (LinearLayout) findViewById(R.id.endcall_button_space);
        acceptDeclineSpace	= (LinearLayout) findViewById(R.id.accept_decline_button_space);
        statusView			= (TextView) findViewById(R.id.statustview);
        timerView			= (TextView) findViewById(R.id.timertview);
        numberView			= (TextView) findViewById(R.id.numtview);
        nameView			= (TextView) findViewById(R.id.nametview);

        enterNumber			= (TextView) findViewById(R.id.enternumber);

        contactImage		= (ImageView) findViewById(R.id.contact_image);
        
        // Buttons
        muteButton			= (ToggleButton) findViewById(R.id.mute_button);
		muteButton.setOnCheckedChangeListener(new MuteCheckListener());
		
        bluetoothButton		= (ToggleButton) findViewById(R.id.bluetooth_button);
		bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckListener());
		
		speakerButton		= (ToggleButton) findViewById(R.id.speaker_button);
		speakerButton.setOnCheckedChangeListener(new SpeakerCheckListener());
		
		soundButton			= (ToggleButton) findViewById(R.id.sound_button);
		soundButton.setOnCheckedChangeListener(new SoundCheckListener());
		
		muteButtonBack		= (LinearLayout) findViewById(R.id.mute_button_back);
		bluetoothButtonBack	= (LinearLayout) findViewById(R.id.bluetooth_button_back);
		speakerButtonBack	= (LinearLayout) findViewById(R.id.speaker_button_back);
		soundButtonBack		= (LinearLayout) findViewById(R.id.sound_button_back);
		
		// Sound control
		inControl					= (SeekBar) findViewById(R.id.in_control);
		inControl.setOnSeekBarChangeListener(new InControlSeekListener());
		
		outControl					= (SeekBar) findViewById(R.id.out_control);
		outControl.setOnSeekBarChangeListener(new OutControlSeekListener());
		

		// Below Gingerbread the screen shows mute and sound. From Gingerbread up to Honeycomb it
		// shows mute and Bluetooth. From Honeycomb on it shows mute, speaker and Bluetooth. Each
		// button and its background view are switched together.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD)
        {
        	// No speaker and no bluetooth, so show sound control
        	muteButton.setVisibility(View.VISIBLE);
        	speakerButton.setVisibility(View.GONE);
        	bluetoothButton.setVisibility(View.GONE);
        	soundButton.setVisibility(View.VISIBLE);
        	
        	muteButtonBack.setVisibility(View.VISIBLE);
        	speakerButtonBack.setVisibility(View.GONE);
        	bluetoothButtonBack.setVisibility(View.GONE);
        	soundButtonBack.setVisibility(View.VISIBLE);
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
        	// No speaker and no sound control
        	muteButton.setVisibility(View.VISIBLE);
        	speakerButton.setVisibility(View.GONE);
        	bluetoothButton.setVisibility(View.VISIBLE);
        	soundButton.setVisibility(View.GONE);
        	
        	muteButtonBack.setVisibility(View.VISIBLE);
        	speakerButtonBack.setVisibility(View.GONE);
        	bluetoothButtonBack.setVisibility(View.VISIBLE);
        	soundButtonBack.setVisibility(View.GONE);
        }
        else
        {
        	muteButton.setVisibility(View.VISIBLE);
        	speakerButton.setVisibility(View.VISIBLE);
        	bluetoothButton.setVisibility(View.VISIBLE);
        	soundButton.setVisibility(View.GONE);
        	
        	muteButtonBack.setVisibility(View.VISIBLE);
        	speakerButtonBack.setVisibility(View.VISIBLE);
        	bluetoothButtonBack.setVisibility(View.VISIBLE);
        	soundButtonBack.setVisibility(View.GONE);
        }

		if (!DEBUG_EXCEPTION) {
		    // Value to play DTMF
			toneGenerator = new ToneGenerator();
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // The default is the incoming layout; the from_dialer extra below may switch it to
        // outgoing.
        acceptDeclineSpace.setVisibility(View.VISIBLE);
        endcallButtonSpace.setVisibility(View.GONE);

        // To register the receiver
        if (!DEBUG_EXCEPTION) {
        	LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
        }

        // Only the values "incoming" and "outgoing" change anything. A missing or other value
        // leaves the accept/decline layout and the status text as they are.
        String fromDialer	= getIntent().getStringExtra("from_dialer");

        if (fromDialer != null) {
	        if(fromDialer.compareTo("incoming") == 0) {
	        	statusView.setText(getString(R.string.incoming_call));
	        	
	        	// During ringing, the volume keys control the ring stream. showOutgoingLayout
	        	// later switches them to voice call.
	        	setVolumeControlStream(AudioManager.STREAM_RING);
	        	// show accept decline layer
	            findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
	            findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
	        }
	        else if(fromDialer.compareTo("outgoing") == 0)
	        {
	        	statusView.setText(getString(R.string.calling));
	        	
	        	showOutgoingLayout();
	        }
        }
        
        // Set phone number if available
        String phoneNumber	= getIntent().getStringExtra("number");
        numberView.setText(phoneNumber);
        // Falls back to the "unknown" string when the lookup finds no name.
        String name	= ContactLookup.getContactName(this, phoneNumber);

        if (name == null)
        {
        	name = getString(R.string.unknown);
        }
        nameView.setText(name);
        
        // Prefers a decoded bitmap and otherwise tries a photo URI. If neither exists, the image
        // from the layout stays.
        Bitmap contactPhoto = ContactLookup.getContactPhoto(this, phoneNumber);
        if(contactPhoto == null){
        	Uri photoUri = ContactLookup.getContactPhotoUri(this, phoneNumber);
        	if(photoUri!=null)
        		contactImage.setImageURI(photoUri);
        }
        else{
        	contactImage.setImageBitmap(contactPhoto);
        }

        // Acquire wakelock
        PowerManager pm	= (PowerManager)getSystemService(Context.POWER_SERVICE); 
        try {
	        // If creating the wake lock throws, the exception is swallowed and wl stays null. The
	        // later acquire and release steps check for null.
	        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileDialer");
        } catch (Exception e) {};
        
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
	    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	
        // If call needs to be answered 
        if(getIntent().getBooleanExtra("fromDialogue", false))
        {
        	acceptCall();
        }
        
        
	    // Passing the handler delivers proximity events on the thread that created it, which is
	    // the UI thread here, so onSensorChanged may touch views directly.
	    sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
    
    	// The lock is acquired here and released in onDestroy only if it is still held.
    	if (wl != null) {
            // Acquire the lock
    		wl.acquire();
        }
    
		
        // Used to wake up the device though user may have hide lock screen 
        this.getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);

		this.getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Reports user activity so the screen timeout starts from now.
        pm.userActivity(SystemClock.uptimeMillis(), true);
    }

    @Override
    protected void onDestroy() {
    	
    	// The saved stream is restored first. Each toggle still checked then has its effect undone
    	// in the dialer, the sensor is unregistered, any headset proxy is closed and a held wake
    	// lock is released.
    	setVolumeControlStream(previousVolumeStream);
    	
        if (!DEBUG_EXCEPTION) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        }

        if(speakerButton.isChecked())
        	sendBroadcastToDialer("from_call", "stop_speaker");
        if(muteButton.isChecked())
        	sendBroadcastToDialer("from_call", "stop_mute");
        if(bluetoothButton.isChecked())
        	sendBroadcastToDialer("from_call", "stop_bluetooth");

		sensorManager.unregisterListener(this);
		
		if (bluetoothHeadset != null)
			bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
		
		// Release wakelock if acquired
		if (wl != null && wl.isHeld()) {
			wl.release();
		}

        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
    	// Hardware digit, star, hash and delete keys are consumed without any action, so they
    	// neither send DTMF nor reach the default handling. The call and end-call keys map to
    	// accept and reject.
    	char pressedKey = KeyCharacterMap.load(e.getDeviceId()).getNumber(keycode);

        if (pressedKey >= '0' && pressedKey <= '9' ||
        		pressedKey == '#' || pressedKey == '*' || keycode == KeyEvent.KEYCODE_DEL) 
        {
                return true;
        }

        switch (keycode) {
	        case KeyEvent.KEYCODE_CALL:
	            acceptCall();
	            return true;

	        case KeyEvent.KEYCODE_ENDCALL:
	        	rejectCall();
	            return true;

	        default:
	            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    	SessionManager.refresh();
    	
    	// Retries a deferred Bluetooth connection through BluetoothProfileConnector when the
    	// adapter is on. If the adapter is now off, the toggle is unchecked instead. The flag is
    	// cleared in every case, so each deferral gets exactly one retry.
    	if (pendingBluetoothConnect && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && bluetoothAdapter.isEnabled()) {
    		// Get the Bluetooth proxy
    		profileListener = new BluetoothProfileConnector();
    		bluetoothAdapter.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET);
    	}
    	else if(pendingBluetoothConnect && !bluetoothAdapter.isEnabled())	{
    		// Unchecking triggers BluetoothCheckListener, which sends stop_bluetooth.
    		bluetoothButton.setChecked(false);
    	}
    	
    	pendingBluetoothConnect	= false;
    }

	
	
	// Drawer listeners
	private class DrawerOpenListener implements OnDrawerOpenListener 
	{
		@Override
		public void onDrawerOpened() {
			
			// If the sound panel is open, it is closed and the quality bar is left alone.
			// Otherwise the quality bar is refreshed through hideQualityBar.
			if(soundControlVisible == true) {
				// Hide ControlPad
				soundControlButton.setImageResource(R.drawable.gain_off);
	            soundControlPanel.setVisibility(View.GONE);
	            soundControlVisible    = false;
			}
			else
				hideQualityBar();
			
			dialpadDrawer.setVisibility(View.VISIBLE);
		}
	}
		
	private class DrawerCloseListener implements OnDrawerCloseListener 
	{
		@Override
		public void onDrawerClosed() {
			// The drawer view is hidden entirely when it closes and made visible again in
			// onDrawerOpened.
			dialpadDrawer.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies to the first child of the content view, which is the callframe layout. The
	 * fullscreen flag and the child's visibility change together.
	 */
	public void onSensorChanged(SensorEvent event) {
		Window w	= getWindow();
		LayoutParams p = getWindow().getAttributes();
		
		ViewGroup holder = (ViewGroup) w.getDecorView().findViewById(android.R.id.content);
		View v = holder.getChildAt(0);
		
        // A reading above 0 is treated as nothing near the sensor. A reading of 0 counts as near,
        // so the layout is hidden until a positive reading arrives.
        if(event.values[0]>0){
            // nothing near the sensor: show the screen
        	p.flags	&= ~LayoutParams.FLAG_FULLSCREEN;
			v.setVisibility(View.VISIBLE);
        }
        else{
            // held close to the ear: hide the screen
        	p.flags	|= LayoutParams.FLAG_FULLSCREEN;
			v.setVisibility(View.INVISIBLE);
        }
        
        w.setAttributes(p);
	}
	
}

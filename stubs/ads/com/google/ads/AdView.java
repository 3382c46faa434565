// Stand-in for the ad SDK, not the real one: an empty banner that answers every request as a
// service with no ad to serve would. It fetches nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
	
	private AdListener _listener;
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAdListener(AdListener listener) {
		_listener = listener;
	}
	
	public void loadAd(AdRequest request) {
		if(_listener != null) {
			_listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}

package com.JalnoVo.Android.Widget;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Position of one pointer, tracked by the pointer id stored in init.
 */
public class MotionSnapshot {
	/**
	 * The current x-position.
	 */
	public float x;
	public float y;
	int pointerId;
	
	public MotionSnapshot(){}
	/**
	 * Starts tracking the first pointer of the given event.
	 * 
	 * @param ev
	 * 			the event whose first pointer is tracked
	 */
	public void init(MotionEvent ev){
		pointerId = ev.getPointerId(0);
		update(ev);
	}
	public void update(MotionEvent ev){
		
		// On failure the error is logged and x and y keep their previous values.
		try{
			int index = ev.findPointerIndex(pointerId);
			x = ev.getX(index);
			y = ev.getY(index);
		}catch (Exception e) {
			 Log.e("TouchPoint","update",e);
		}
	}

	/**
	 * use this with care. this is here only for convenience
	 */
	public void subtract(MotionSnapshot pos){
		// Changes this instance in place.
		x-=pos.x;
		y-=pos.y;
	}
	public MotionSnapshot(MotionSnapshot touchPoint){
		copyFrom(touchPoint);
	}
	public void copyFrom(MotionSnapshot touchPoint){
		this.x = touchPoint.x;
		this.y = touchPoint.y;
		this.pointerId = touchPoint.pointerId;
	}
	/**
	 * 
	 * @param touchPoint
	 * @return the squared distance between two touchpoints in pixel, 0 if touchPoint is null.
	 */
	public float distanceSquared(MotionSnapshot touchPoint){
		// A null argument counts as distance 0, so isWithin(null, s) is true for any positive s.
		if(touchPoint == null){
			return 0f;
		}
		float dx = touchPoint.x-this.x;
		float dy =touchPoint.y-this.y;
		return dx*dx+dy*dy;
	}
	public boolean isWithin(MotionSnapshot pos,float squaredValue){
		return distanceSquared(pos)<squaredValue;
	}

	// The names the touch handlers call the members above by.
	public void capture(MotionEvent ev){
		init(ev);
	}
	public void start(MotionEvent ev){
		init(ev);
	}
	public boolean isNear(MotionSnapshot pos,float squaredValue){
		return isWithin(pos, squaredValue);
	}
	public void diffFrom(MotionSnapshot pos){
		subtract(pos);
	}
	
}

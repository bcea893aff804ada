/*
 * Consumes MotionEvents one at a time through onTouchEvent, keeps Pointer records in the order
 * their pointers went down, and returns a gesture state code. On a move, computeGesture takes
 * movement from the first record and scale and pivot from the first two. Pointer.commit copies a
 * record's position into x and y.
 */
package com.JalnoVo.Android.Widget;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Tracks the pointers of a touch gesture and derives movement, scale and
 * pivot from them.
 */
public  class PointerState{

		private static final int STATE_DOWN = 0;
		private static final int STATE_MOVE = 1;
		private static final int STATE_UP = 2;
		// the first pointer was lifted while others remain
		private static final int STATE_FIRST_UP = 3;
		private static final int STATE_CANCEL = 4;
		// pointer added or removed, or any other action
		private static final int STATE_OTHER = 5;

		public float scale;
		public float deltaX;
		public float deltaY;
		public float x;
		public float y;
		public float pivotX;
		public float pivotY;
		public int gestureState;
		public float totalDx;
		public float totalDy;
		public boolean multiTouch;
		private int  pointerCount;
		/**
		 * Entries past pointerCount are stale objects kept for reuse; only the first pointerCount
		 * are live.
		 */
		private ArrayList<Pointer> pointers = new ArrayList<>();

		/**
		 * Only grows the list, never shrinks it, so ensurePointers(0) empties the gesture
		 * logically while keeping the objects.
		 */
		private void ensurePointers(int count){
			while(pointers.size()<count){
				pointers.add(new Pointer());
			}
			pointerCount= count;
		}

		private float lengthSquared(float x,float y){
			return x*x+y*y;
		}
		
		private void computeGesture(){
			Pointer pointer0 =pointers.get(0);
			deltaX = pointer0.dx;
			deltaY = pointer0.dy;
			totalDx+=deltaX;
			totalDy+=deltaY;
			pointer0.commit();

			if(pointerCount<2){
				return;
			}
			Pointer pointer1 =pointers.get(1);

			float x0 = pointer1.x-pointer1.dx;
			float y0 = pointer1.y-pointer1.dy;

			// d0 is the squared distance between both pointers' previous positions and d1 the
			// current one, so scale is the ratio of distances; for example 100 px apart growing to
			// 200 px gives sqrt(40000/10000) = 2.
			float d0 = lengthSquared(x0-pointer0.x+pointer0.dx, y0-pointer0.y+pointer0.dy);
			// Pointers that were on the same spot would divide by zero; returning leaves scale at
			// 0 and multiTouch unchanged.
			if(d0==0){
				return;
			}
			float x2 = pointer0.x;
			float y2 = pointer0.y; 
			float x3 = pointer1.x;
			float y3 = pointer1.y;
			float d1 =lengthSquared(x2-x3, y2-y3);
			scale = (float) Math.sqrt(d1/d0);

			float d2 =lengthSquared(x0-x2, y0-y2);

			// The pivot lies on the line through both current positions, pivotFactor times their
			// separation away from the first pointer.
			float pivotFactor = (float) Math.sqrt(d2/d0)/scale-1;
			pivotX = x2+(x3-x2)*pivotFactor;
			pivotY = y2+(y3-y2)*pivotFactor;

			multiTouch = true;

		}
	public int onTouchEvent(MotionEvent event) {

		int actioncode = event.getAction();
		int action = actioncode&MotionEvent.ACTION_MASK;
		// Reset per event, so only a move that reaches the scale step leaves a non-zero scale.
		scale = 0;
		deltaX =0;
		deltaY = 0;
		// Lifting the last finger while several are tracked is treated as a pointer-up, so only
		// that pointer's record is removed.
		if(action == MotionEvent.ACTION_UP && pointerCount>1){
			action = MotionEvent.ACTION_POINTER_UP;
		}
		switch (action) {

		case MotionEvent.ACTION_DOWN:{
			gestureState = STATE_DOWN;
			ensurePointers(1);
			totalDx = totalDy= 0;
			Pointer pointer0 = pointers.get(0);
			pointer0.initWith(event,0);
			pointer0.commit();
			if(event.getPointerCount()>1){
				Log.d("touch", "2. Down");
			}
			multiTouch = false;
		}break;

		case MotionEvent.ACTION_MOVE:{
			gestureState =STATE_MOVE;
			for(int i = 0 ; i< pointerCount ; i++){
				pointers.get(i).updatePosition(event);
			}
			if(pointerCount<1){
				Log.e("touch", "move ohne Pointer");
			}else{
				computeGesture();
			}
		} break;

		case MotionEvent.ACTION_UP:{
			gestureState = STATE_UP;
			ensurePointers(0);

		}
		break;
			case MotionEvent.ACTION_POINTER_DOWN:{
				gestureState = STATE_OTHER;
				// Pointer index from the masked action; the new record is appended, keeping down
				// order.
				int actionIndex= (actioncode & MotionEvent.ACTION_POINTER_INDEX_MASK)	>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				ensurePointers(pointerCount+1);
				pointers.get( pointerCount-1).initWith(event,	actionIndex);
			}break;
			case MotionEvent.ACTION_CANCEL :		{
				gestureState = STATE_CANCEL;
				ensurePointers(0);
			}break;
			case MotionEvent.ACTION_POINTER_UP:{
				int actionIndex= (actioncode & MotionEvent.ACTION_POINTER_INDEX_MASK)	>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = event.getPointerId(actionIndex);

				int index =indexOfPointerId(pointerId);
				if(index<0){
					gestureState = STATE_OTHER;
					break;
				}
				pointers.remove(index);

				pointerCount--;
				// When the first record leaves, the next one moves to index 0 and commit
				// republishes x and y from it.
				gestureState = (index > 0)? STATE_OTHER : STATE_FIRST_UP; 
				if(index==0 && pointerCount>0){
					pointers.get(0).commit();
				}
			} break;

			default:
				gestureState =  STATE_OTHER;
			}

		return gestureState;
	}


	// The names the touch controllers call onTouchEvent by.
	public int classify(MotionEvent event) {
		return onTouchEvent(event);
	}
	public int process(MotionEvent event) {
		return onTouchEvent(event);
	}

	/**
	 * Squared, so callers compare it with a squared threshold without a square root.
	 */
	public float getTotalMovementSq() {
		return lengthSquared(totalDx , totalDy);
	}
	
	private int indexOfPointerId(int pointerId){
		for(int i = 0 ; i < pointerCount; i++){
			if(pointers.get(i).pointerId == pointerId){
				return i;
			}
		}
		return -1;
	}
	
	public int getPointerCount(){
		return pointerCount;
	}
	private class Pointer{
		float x;
		float y;
		float dx;
		float dy;
		int pointerId;
		
		public void initWith(MotionEvent  event,int pointerIndex){
			try{
			pointerId	= event.getPointerId(pointerIndex);
			updatePosition(event);
			dx = dy = 0;
			}catch(Exception e){
				
			}
		}
		public void commit(){
			PointerState.this.x = x;
			PointerState.this.y = y;
		}
		public void updatePosition(MotionEvent event){
			int pointerIndex = event.findPointerIndex(pointerId);
			float x1 = event.getX(pointerIndex);
			float y1= event.getY(pointerIndex);
			// Deltas are relative to the stored position; initWith zeroes them after its first
			// read.
			dx = x1-x;
			dy = y1-y;
			x =x1;
			y =y1;
			
		}
	} 
	
}

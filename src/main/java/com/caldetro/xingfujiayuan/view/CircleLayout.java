/*
 * Arranges CircleImageView children evenly on a circle, turns them by drag or fling, and snaps the
 * selected child back to a fixed start angle. onMeasure and xiajiang resize each child's inner
 * image and line, and onLayout places the children and records reference coordinates from children
 * 0, 2, 4 and 6. Touches become angles in getAngle; rotateButtons moves every child, updates the
 * selection, and then calls xiajiang to restyle. FlingRunnable re-posts itself with decaying
 * speed. The methods share angle, selected, the p_* indices and the *_p coordinates, and each
 * child must be a CircleImageView whose first child is a RelativeLayout holding an ImageView, a
 * LinearLayout of two TextViews and a line View, in that order.
 */
package com.caldetro.xingfujiayuan.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.utils.CommentUtils;
import com.caldetro.xingfujiayuan.utils.Logger;

/**
 * Targets Jelly Bean because xiajiang calls View.setBackground, which needs API level 16. The lint
 * suppression covers overriding onTouchEvent without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CircleLayout extends ViewGroup {
    
    /**
     * circleHeight and circleWidth are refreshed only in onDraw, but rotateButtons, getAngle and
     * the tap handler read them, so the touch maths depends on a draw having already happened.
     */
    private int circleHeight;
    private boolean isRight;
    private int circleWidth;
    /**
     * Angle of the previous touch point in degrees. It is replaced on every ACTION_MOVE, so each
     * move rotates only by the change since the last event.
     */
    private double startAngle;
  
    private GestureDetector mGestureDetector;
    /**
     * Indexed by getQuadrant, which returns 1 to 4, so slot 0 is never written. It is cleared on
     * ACTION_DOWN, and onFling reads slot 3.
     */
    private boolean[] quadrantTouched;
    private Context context;
    /**
     * imageOriginal is decoded once from the circleImage attribute; onDraw builds imageScaled from
     * it on first use and then keeps it.
     */
    private Bitmap imageOriginal, imageScaled;
    private Matrix matrix;

    /**
     * The other two constructors chain to this one, so init runs exactly once per instance. It
     * runs after the field initializers, so the attribute values it reads override those defaults.
     */
    public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }
    public CircleLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * When attrs is null, nothing is read, and angle, firstChildPos, rotateToCenter and isRotating
     * keep their field defaults.
     */
    protected void init(AttributeSet attrs) {
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        quadrantTouched = new boolean[5];

        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.Circle);

            // firstChildPos copies the start angle. That angle is the slot where a child counts as
            // selected, and where rotateViewToCenter sends the chosen child.
            angle = styledAttrs.getInt(R.styleable.Circle_circleInitAngle, 90);
            firstChildPos = angle;
            rotateToCenter = styledAttrs.getBoolean(R.styleable.Circle_circleRecenter, true);
            isRotating = styledAttrs.getBoolean(R.styleable.Circle_circleTurning, true);
            // A circle that cannot turn also cannot re-centre, so the later snap calls do nothing.
            if (!isRotating) {
                rotateToCenter = false;
            }

            if (imageOriginal == null) {
                final int resourceId = styledAttrs.getResourceId(R.styleable.Circle_circleImage, -1);

                if (resourceId != -1) {
                    imageOriginal = BitmapFactory.decodeResource(getResources(), resourceId);
                }
            }

            styledAttrs.recycle();

            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }
           
            // A ViewGroup skips onDraw by default; clearing that flag lets the background bitmap
            // be drawn, and it is reached only when attributes were supplied.
            setWillNotDraw(false);
        }
    }

    /**
     * 返回当前选中的主按钮
     */
    public View getSelectedItem() {
        // selected starts at 0, so the first child is returned until a rotation or tap changes it.
        View view = null;
        if (selected >= 0) {
            view = getChildAt(selected);
        }
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	circleHeight = getHeight();
        circleWidth = getWidth();

        if (imageOriginal != null) {
            if (imageScaled == null) {
                matrix = new Matrix();

                // The target size is twice radius plus a quarter child width, which reaches just
                // past the children. Example: radius 200 and childWidth 235 give (200 + 58) * 2 =
                // 516 px, so a 258 px wide image gets scale 2.0. radius comes from onLayout, so
                // layout must run before the first draw.
                float scale = (float)((radius + childWidth / 4) * 2) / (float)imageOriginal.getWidth();
                float scaleY = (float)((radius + childWidth / 4) * 2) / (float)imageOriginal.getHeight();
                
                matrix.postScale(scale, scaleY);
                imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), matrix, false);
            }
         
            if (imageScaled != null) {
                // Centres the scaled bitmap in the view; a bitmap larger than the view gets
                // negative offsets and is clipped evenly on both sides.
                int dx = (circleWidth - imageScaled.getWidth()) / 2;
                int dy = (circleHeight - imageScaled.getHeight()) / 2;

                canvas.rotate(0, circleWidth / 2, circleHeight / 2);
                canvas.drawBitmap(imageScaled, dx, dy, null);
            }
        }
    }

    /**
     * Largest measured child size from the last onMeasure; it becomes this view's own wanted size.
     */
    private int mMaxChildWidth = 0;
    private int mMaxChildHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on every pass so that a child which shrank or became GONE no longer inflates the
        // result.
        mMaxChildWidth = 0;
        mMaxChildHeight = 0;
        // First pass: each child may take up to the parent's size, which gives its natural size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);
        // 先测量出所有子View的绘制大小确定一个合适的绘制边长
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
                mMaxChildHeight = Math.max(mMaxChildHeight, child.getMeasuredHeight());
            }
        }
        // 然后按照以上大小进行等边测量
        childWidthSpec = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
        childHeightSpec = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);
        // Second pass: every visible child is re-measured at exactly the largest width and height
        // found, so all slots on the circle are the same size.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                // These casts fail with ClassCastException unless each child has exactly the
                // nested structure described at the top.
                CircleImageView circle =(CircleImageView) getChildAt(i) ;
                RelativeLayout relative  =(RelativeLayout) circle.getChildAt(0);
                LinearLayout li=(LinearLayout) relative.getChildAt(1);
            	ImageView image= (ImageView) relative.getChildAt(0);
           	    LayoutParams iamgelp = image.getLayoutParams();
            	View lin = relative.getChildAt(2);
            	// measure(0, 0) is UNSPECIFIED in both directions, so getMeasuredWidth is the text
            	// block's natural width; the line is made that width plus 35 dp.
            	li.measure(0, 0);
            	//控制动态View的长度和宽度
            	ViewGroup.LayoutParams rllp =  relative.getLayoutParams();
            	//控制线的长宽
       		   RelativeLayout.LayoutParams lp = 
       				   (RelativeLayout.LayoutParams) lin.getLayoutParams();
       			lp.width= li.getMeasuredWidth()+ CommentUtils.dip2px(getContext(),35);
       			lp.height=CommentUtils.dip2px(getContext(),2.5f);
       			// A child flagged by getRightStats gets an 85 dp image and a 39 dp line indent;
       			// other children get 70 dp images and 34 or 38 dp indents, and the text name picks
       			// the bottom margin.
       			if (circle.getRightStats()){
       				if ("理财".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,1.3f);
						lp.leftMargin= CommentUtils.dip2px(context,39);

					}else if ("商超".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,1.3f);
						lp.leftMargin= CommentUtils.dip2px(context,39);
					}else if ("跑腿帮".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,1.3f);
						lp.leftMargin= CommentUtils.dip2px(context,39);
					}else if ("跳蚤市场".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,1.3f);
						lp.leftMargin= CommentUtils.dip2px(context,39);
					}
					else {
						lp.bottomMargin= CommentUtils.dip2px(context,1.4f);
						lp.leftMargin= CommentUtils.dip2px(context,39);
					}
       				rllp.height= CommentUtils.dip2px(context, 83);
       				iamgelp.height= CommentUtils.dip2px(context, 85);
       				iamgelp.width= CommentUtils.dip2px(context, 85);
       				// For the flagged child this replaces the +35 dp line width set above with
       				// text width plus 45 dp.
       				lp.width= li.getMeasuredWidth()+ CommentUtils.dip2px(getContext(),45);
       			}else {
       				if ("理财".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,5.3f);
						lp.leftMargin= CommentUtils.dip2px(context,34);
					}else if ("商超".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,5.5f);
						lp.leftMargin= CommentUtils.dip2px(context,38);
					}else if ("跑腿帮".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,5.5f);
						lp.leftMargin= CommentUtils.dip2px(context,38);
					}else if ("跳蚤市场".equals(circle.getName())) {
						lp.bottomMargin= CommentUtils.dip2px(context,5.3f);
						lp.leftMargin= CommentUtils.dip2px(context,34);
					}
					else {
						lp.bottomMargin= CommentUtils.dip2px(context,5.5f);
						lp.leftMargin= CommentUtils.dip2px(context,34);
					}
       				rllp.height= CommentUtils.dip2px(context, 75);
       				iamgelp.height= CommentUtils.dip2px(context, 70);
       				iamgelp.width= CommentUtils.dip2px(context, 70);
       			}
                // setLayoutParams requests a new layout, so these sizes take effect on a later
                // pass, not inside this one.
                relative.setLayoutParams(rllp);
                image.setLayoutParams(iamgelp);
                lin.setLayoutParams(lp);
                
            }
        }
        // resolveSize clamps the largest child size to the parent's spec, so an EXACTLY spec wins
        // over the children.
        setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec),
                resolveSize(mMaxChildHeight, heightMeasureSpec));
    }

    /**
     * radius, childWidth and childHeight are set in onLayout and read by onDraw, rotateButtons and
     * the tap handler.
     */
    private int radius = 0;
    private int childWidth = 0;
    private int childHeight = 0;
    private boolean allowRotating = true;
    // 起始角度
    private float angle = 90;
    // 第一个子View的位置
    private float firstChildPos = 90;
    // 是否设置回正
    private boolean rotateToCenter = true;
    // 是否可以旋转（静止与滚动）
    private boolean isRotating = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final int count = getChildCount();
        
        // Radius is a third of the shorter side, and slot width and height derive from it.
        // Example: 600 x 900 gives radius 200, childWidth 235 and childHeight 100.
        radius = width <= height ? width / 3 : height / 3;
        childWidth = (int)(radius / 0.85);
        childHeight = radius / 2;

        if(getChildCount() == 0) {
            return;
        }
        // 8 children give 45 degrees, 7 give about 51.4, so the slots always fill the circle.
        // Returning early on zero children avoids a divide by zero here.
        float angleDelay = 360f / getChildCount();

        // angle advances once per visible child, so with no GONE children it ends a full turn
        // ahead, and the normalisation on the next call brings it back.
        for (int i = 0; i < count; i++) {
            CircleImageView child = (CircleImageView)getChildAt(i);

            if (child.getVisibility() != GONE) {

                // A single step of 360 is enough here because each iteration adds less than one
                // full turn.
                if (angle > 360) {
                    angle -= 360;
                } else if (angle < 0) {
                    angle += 360;
                }

                child.setAngle(angle);
                child.setPosition(i);
                // Flags are cleared on every layout, and only child 2 is flagged as right below,
                // so marks left by xiajiang last only until the next layout.
                child.setRightStats(false);
                child.setButtom(false);
                // Screen y grows downward, so a rising angle moves clockwise and 90° sits below
                // centre. Example: 600 x 900, angle 90 gives left 300 - 117 + 0 = 183 and top 450
                // - 50 + 200 = 600.
                int childLeft = Math.round((float) (width / 2 - childWidth / 2 + radius * Math.cos(Math.toRadians(angle))));
                int childTop = Math.round((float) (height / 2 - childHeight / 2 + radius * Math.sin(Math.toRadians(angle))));

                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

                angle += angleDelay;

                // Each reference is stored only while it is still 0, so it is fixed at the first
                // layout. With eight children from 90°, child 0 is at 90° (below centre), child 2
                // at 180° (left), child 4 at 270° (above) and child 6 at 360° (right).
                if (i==0&&top_p==0){
                	top_p=childTop;
                }
                if (i==2&&right_p==0){
                	right_p=childLeft;
                	child.setRightStats(true);
                	Logger.e("RIHRT", right_p+"");
                }
                if (i==4&&buttom_p==0){
                	buttom_p=childTop;
                }
                if (i==6&&left_p==0){
                	left_p=childLeft;
                }
            }
           
        }
        for (int i = 0; i < count; i++) 
        {
			
		}
        Logger.e(".........", "_"+top_p+'_'+buttom_p+'_'+left_p+"==="+right_p);
    }

	/**
	 * Unlike onLayout, this positions children from circleWidth and circleHeight cached by onDraw,
	 * and it lays them out directly without a layout request.
	 */
	private void rotateButtons(float degrees) {

        // Each call turns at most 8° either way, however fast the drag or fling.
        if(degrees > 0 && degrees > 8) degrees = 8;
        if(degrees < 0 && degrees < -8) degrees = -8;

    	final int count = getChildCount();
    	// With no children this is 360 / 0, which in float arithmetic gives Infinity rather than
    	// an exception; the loop below then does nothing.
    	float angleDelay = 360f / count;

    	angle += degrees;

    	if (angle > 360) {
    		angle -= 360;
    	} else if (angle < 0) {
    		angle += 360;
    	}
        for (int i = 0; i < count; i++) {

    		if (angle > 360) {
    			angle -= 360;
    		} else if (angle < 0) {
    			angle += 360;
    		}
    		
    		CircleImageView child = (CircleImageView)getChildAt(i);
    		if (child.getVisibility() != GONE) {

    			int childLeft = Math.round((float) (circleWidth / 2 - childWidth / 2 + radius * Math.cos(Math.toRadians(angle))));
    			int childTop = Math.round((float) (circleHeight / 2 - childHeight / 2 + radius * Math.sin(Math.toRadians(angle))));

                child.setAngle(angle);
                // A child is selected when it lies within half a slot of firstChildPos. Example:
                // eight children and firstChildPos 90 select whichever child is strictly between
                // 67.5° and 112.5°. The listener fires only when the index actually changes.
                if (Math.abs(angle - firstChildPos) < (angleDelay / 2)) {
                    if (selected != child.getPosition()) {
                        selected = child.getPosition();
                        if(mOnItemSelectedListener != null) {
                        	Logger.e("SELECT", child.getName());
                            mOnItemSelectedListener.onItemSelected(child, selected, child.getId(),child.getName());
                        }
    				}
                }
    			// The top candidate is tested against buttom_p when turning backwards and against
    			// top_p when turning forwards, each with a 25 px margin. In every test here, the
    			// last matching index in the loop wins.
    			if (degrees<0){
    				if (childTop>=buttom_p-25) {
						p_top=i;
					}
    			}else{
    				if (childTop<=top_p+25) {
						p_top=i;
					}
    			}
    			// The bottom, left and right candidates use fixed 15, 15 and 5 px margins around
    			// the reference coordinates from the first layout.
    			if (childTop>=buttom_p-15) {
					p_bottom=i;
				}
    			if(childLeft<=left_p+15) {
					p_left=i;
				}
    			if(childLeft>=right_p-5) {
					p_right=i;
				}
    			// Integer average of the two indices. Example: p_left 6 and p_bottom 3 give 4.
    			p_left_bottom=	(p_left+p_bottom)/2;
    			Logger.e("BOTTOM", p_left_bottom+"");
    			child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    			
    	 		angle += angleDelay;
    		}
    	}
     // Runs after every rotation step, so the child styles follow the circle while it moves.
     xiajiang();
   
	}


	/**
     * 判断手势落在哪个象限
     */
    private static int getQuadrant(double x, double y) {
        // Quadrants count counter-clockwise from the upper right, with y pointing up; a point on
        // an axis belongs to the quadrant on its positive side, so the origin is quadrant 1.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * 计算手势滑动的角度
     */
    private double getAngle(double xTouch, double yTouch) {
        // Flips y so that up is positive. The result is a counter-clockwise angle in degrees from
        // 0 to 360: directly above the centre gives 90, left gives 180, and below gives 360 +
        // (-90) = 270.
        double x = xTouch - (circleWidth / 2d);
        double y = circleHeight - yTouch - (circleHeight / 2d);

        switch (getQuadrant(x, y)) {
        	case 1:
        		return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

        	case 2:
        	case 3:
        		return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);

        	case 4:
        		return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

        	default:
        		return 0;
        }
    }

    /**
     * 触摸事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled view returns false, so it does not claim the gesture and the detector sees
        // none of it.
        if (!isEnabled()) {
            return false;
        }
        if(isRotating){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 恢复移动标记
                    for (int i = 0; i < quadrantTouched.length; i++) {
                        quadrantTouched[i] = false;
                    }
                    // With allowRotating false, a fling still posted will not turn the circle
                    // while the finger is down.
                    allowRotating = false;

                    startAngle = getAngle(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    double currentAngle = getAngle(event.getX(), event.getY());
                    // getAngle counts counter-clockwise while layout angles run clockwise on
                    // screen, so startAngle minus currentAngle moves the children the same way the
                    // finger moves.
                    rotateButtons((float)(startAngle - currentAngle));
                    startAngle = currentAngle;

                    break;

                case MotionEvent.ACTION_UP:
                    allowRotating = true;
                    // On release the selected child is sent back to firstChildPos; when
                    // rotateToCenter is false this does nothing.
                    rotateViewToCenter((CircleImageView)getChildAt(selected), false);

                    break;
            }
        }
        // 保存触摸到的象限
        quadrantTouched[getQuadrant(event.getX() - (circleWidth / 2), circleHeight - event.getY() - (circleHeight / 2))] = true;

        // 调用GestureDetector进行后续监听
        mGestureDetector.onTouchEvent(event);

        // Returning true keeps the whole gesture coming to this view even when isRotating is
        // false.
        return true;
    }

    /**
     * 手势测滑类
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 手势左右滑动时的动作<br>
         * 左 --> 右 velocityX>0<br>
         * 右 --> 左 velocityX<0<br>
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The velocities are summed into one speed. The quadrant pairs listed below flip its
            // sign, and every other pair keeps it. A 2 to 4 or 4 to 2 fling flips only if the
            // gesture also passed through quadrant 3.
            if(!isRotating) return false;

            // 获取手势发生的象限
            int q1 = getQuadrant(e1.getX() - (circleWidth / 2), circleHeight - e1.getY() - (circleHeight / 2));
            int q2 = getQuadrant(e2.getX() - (circleWidth / 2), circleHeight - e2.getY() - (circleHeight / 2));

            if (
            // 2 --> 2
            		(q1 == 2 && q2 == 2 && Math.abs(velocityX) < Math.abs(velocityY))
            		// 3 --> 3
            		|| (q1 == 3 && q2 == 3) || (q1 == 1 && q2 == 3) || (q1 == 4 && q2 == 4 && Math.abs(velocityX) > Math.abs(velocityY))
            		// 2 --> 3
            		|| (q1 == 2 && q2 == 3) || (q1 == 3 && q2 == 2)
            		// 3 --> 4
            		|| (q1 == 3 && q2 == 4) || (q1 == 4 && q2 == 3)
            		// 2 --> 4
            		|| (q1 == 2 && q2 == 4 && quadrantTouched[3]) || (q1 == 4 && q2 == 2 && quadrantTouched[3])) {
            	post(new FlingRunnable(-1 * (velocityX + velocityY)));
            } else {
            	post(new FlingRunnable(velocityX + velocityY));
            }
            return true;
        }

        /**
         * 点击选中
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	// Hit-tests the raw tap point against the children's current bounds.
        	mTappedViewsPostition = pointToPosition(e.getX(), e.getY());

            if (mTappedViewsPostition >= 0) {
                mTappedView = getChildAt(mTappedViewsPostition);
                mTappedView.setPressed(true);
            } else {
                mTappedView = null;
                float centerViewX = circleWidth / 2;
                float centerViewY = circleHeight / 2;

                // If no child was hit, a tap inside a childWidth by childHeight box at the centre
                // goes to the centre listener. It is consumed only when that listener is set.
                if(e.getX() < centerViewX + (childWidth / 2) && e.getX() > centerViewX - (childWidth / 2)
                		&& e.getY() < centerViewY + (childHeight / 2) && e.getY() > centerViewY - (childHeight / 2)) {

                	if (mOnCenterClickListener != null) {
                		mOnCenterClickListener.onCenterClick();
                		return true;
                	}
                }
            }

            boolean handled = false;
            if (mTappedView != null) {
                CircleImageView circleItem = (CircleImageView)mTappedView;
                // 第二次选中时触发mOnItemClickListener事件
                if (selected == mTappedViewsPostition) {
                    // Tapping the already selected child re-centres it and reports a click.
                    rotateViewToCenter(circleItem, false);

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mTappedView, mTappedViewsPostition,
                        		mTappedView.getId(),circleItem.getName());
                    }

                } else {
                    rotateViewToCenter(circleItem, false);
                    // With re-centring on, onItemSelected comes from rotateButtons as the child
                    // passes firstChildPos, and no click is reported. With it off, both events
                    // fire here at once.
                    if (!rotateToCenter) {
						if (mOnItemSelectedListener != null) {
							mOnItemSelectedListener.onItemSelected(mTappedView,
									mTappedViewsPostition, mTappedView.getId(),circleItem.getName());
						}
						if (mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(mTappedView, mTappedViewsPostition,
                        		mTappedView.getId(),circleItem.getName());
						}
					}
                }
                handled = true;
			} else {
				return super.onSingleTapUp(e);
			}
            return handled;
        }
    }

    /**
     * 惯性旋转
     */
    private class FlingRunnable implements Runnable {
        /**
         * Velocity is in the same units as the summed fling velocity, and each step turns the
         * circle by velocity / 75 degrees.
         */
        private float velocity;
        /**
         * Slot size is fixed when the runnable is created, so adding or removing children
         * mid-fling does not change it.
         */
        float angleDelay;
        boolean isFirstForwarding = true;

        public FlingRunnable(float velocity, boolean isFirst) {
            this.velocity = velocity;
            angleDelay = 360f / getChildCount();

            this.isFirstForwarding = isFirst;
        }

        public FlingRunnable(float velocity) {
            this(velocity, true);
        }

        @Override
        public void run() {

            // Stops spinning once the speed drops to 5 or below, or while a finger is down.
            if (Math.abs(velocity) > 5 && allowRotating) {
                if (rotateToCenter) {
	                // With re-centring on, a slow spin (below 200) stops as soon as the offset
	                // from firstChildPos is within 2° past a slot multiple. Example: offset 91
	                // with 45° slots gives 91 % 45 = 1, so it stops.
	                if (Math.abs(velocity) < 200 && Math.abs(angle - firstChildPos) % angleDelay < 2) {
	                    return;
	                }
                }
            	// The speed decays by a factor of 1.0666 per frame. Example: 600 turns 8° and
            	// leaves about 562.5 for the next frame.
            	rotateButtons(velocity / 75);
				velocity /= 1.0666F;
				post(this);
            } else if(isFirstForwarding == true) {
                isFirstForwarding = false;
                rotateViewToCenter((CircleImageView)getChildAt(selected), true);
            }
        }
    }

    /**
     * 将当前选中View滑动至指定位置(默认：第一个)
     */
    private void rotateViewToCenter(CircleImageView circleItem, boolean isFirstForwarding) {
        // The distance is normalised to 0 up to 360 and then folded to at most 180, so the child
        // always takes the shorter way round.
        if (rotateToCenter) {
        	float velocity = 1;
            float destAngle = firstChildPos - circleItem.getAngle();

            if(destAngle < 0) {
            	destAngle += 360;
            }

            int direction = 1;
            if (destAngle > 180) {
            	direction = -1;
            	destAngle = 360 - destAngle;
            }

            float sumAngle = 0;

            // Runs FlingRunnable's decay in reverse to find a starting speed whose steps add up to
            // the distance. Example: a 0° distance never enters the loop, so the speed stays 1,
            // which run treats as already stopped.
            while (sumAngle < destAngle) {
                sumAngle += velocity / 75;
                velocity *= 1.0666F;
            }

            // The flag is inverted: a snap from a touch or tap gets isFirst true and may snap once
            // more when it ends, while a snap from a finished fling gets false.
            final FlingRunnable flingRunnable = new FlingRunnable(direction * velocity, !isFirstForwarding);
            post(flingRunnable);
        }
    }

    /**
     * 判断当前位置所属的子View位置
     */
    private int pointToPosition(float x, float y) {
        // Bounds are strict, so a point on a child's edge misses it. Visibility is not checked, so
        // an invisible child still counts. The first child in index order wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() < x && child.getRight() > x && child.getTop() < y && child.getBottom() > y) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index into the children, changed by rotateButtons; the touch and fling code cast
     * getChildAt(selected) directly.
     */
    private int selected = 0;	// 当前选中的View位置
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemSelectedListener mOnItemSelectedListener = null;
    private OnCenterClickListener mOnCenterClickListener = null;

    /**
     * Set by each single tap; -1 means the tap hit no child.
     */
    private int mTappedViewsPostition = -1;
    private View mTappedView = null;

    /**
     * id is the child's View id, and name is its CircleImageView name.
     */
    public interface OnItemClickListener {
    	void onItemClick(View view, int position, long id,String name);
    }

    public interface OnItemSelectedListener {
    	void onItemSelected(View view, int position, long id,String name);
    }

    public interface OnCenterClickListener {
    	void onCenterClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnCenterClickListener(OnCenterClickListener listener) {
        mOnCenterClickListener = listener;
    }

    /**
     * The p_* fields are child indices recomputed in every rotateButtons call; the *_p fields are
     * pixel coordinates captured once in onLayout, and right_p, with no initializer, starts at 0
     * as well.
     */
    private  int p_top=0,p_left=0,p_right=0,p_bottom=0,top_p=0,buttom_p=0,left_p=0,right_p;
    private  int p_left_bottom;
	/**
	 * Marks the p_bottom child as bottom and the p_right child as right, then resizes every
	 * child's image and line. If the p_top child is named "空白", it swaps that child's name, both
	 * labels and image background with the p_left child. The bottom and right marks are not
	 * cleared here, so more than one child can carry them until the next layout.
	 */
	private void xiajiang() {
		
		
		CircleImageView child_bottom =(CircleImageView)getChildAt(p_bottom);
		child_bottom.setButtom(true);
		CircleImageView child_right =(CircleImageView)getChildAt(p_right);
		child_right.setRightStats(true);
		CircleImageView left =(CircleImageView)getChildAt(p_left);
		CircleImageView circle =(CircleImageView)getChildAt(p_top);
		String name_left = left.getName();
		RelativeLayout left_relative =(RelativeLayout) left.getChildAt(0);
		ImageView left_image =(ImageView) left_relative.getChildAt(0);
		RelativeLayout relative =(RelativeLayout) circle.getChildAt(0);
		ImageView image =(ImageView) relative.getChildAt(0);
		LinearLayout li=(LinearLayout) relative.getChildAt(1);
		TextView name = (TextView) li.getChildAt(0);
		TextView name_en = (TextView) li.getChildAt(1);
		View lin = relative.getChildAt(2);
		lin.getLayoutParams();
		RelativeLayout left_relative0 =(RelativeLayout) left.getChildAt(0);
		LinearLayout left_li=(LinearLayout) left_relative0.getChildAt(1);
		TextView left_name = (TextView) left_li.getChildAt(0);
		TextView left_name_en = (TextView) left_li.getChildAt(1);
		
		int count1 = getChildCount();
        // Same sizing rules as onMeasure, with small differences in the numbers, applied to every
        // child on each rotation step.
        for (int i = 0; i < count1; i++) {
      	 CircleImageView child = (CircleImageView)getChildAt(i);
         RelativeLayout relative1  =(RelativeLayout) child.getChildAt(0);
         LinearLayout li1=(LinearLayout) relative1.getChildAt(1);
     	 ImageView image1= (ImageView) relative1.getChildAt(0);
    	    LayoutParams iamgelp1 = image1.getLayoutParams();
     	View lin1 = relative1.getChildAt(2);
     	// Measuring with zero specs gives the natural width of the two labels, so the line matches
     	// the current text after any swap below.
     	li1.measure(0, 0);
     	RelativeLayout.LayoutParams ll1 = (RelativeLayout.LayoutParams) lin1.getLayoutParams();
     	ll1.width= li1.getMeasuredWidth()+ CommentUtils.dip2px(getContext(),35);
 		ll1.height=CommentUtils.dip2px(context,2.5f);
     	ViewGroup.LayoutParams rllp =  relative1.getLayoutParams();
 		CircleImageView left_one =(CircleImageView)getChildAt(p_left_bottom);
 		if (child.getButtom()) {
 			String name_bottom = child.getName();
 			Logger.e("XIAMIAN", name_bottom);
		}
 		
 		if (child.getRightStats()){
 			if ("理财".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,1.3f);
				ll1.leftMargin= CommentUtils.dip2px(context,39);

			}else if ("商超".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,1.5f);
				ll1.leftMargin= CommentUtils.dip2px(context,39);
			}else if ("跑腿帮".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,1.5f);
				ll1.leftMargin= CommentUtils.dip2px(context,39);
			}else if ("跳蚤市场".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,1.3f);
				ll1.leftMargin= CommentUtils.dip2px(context,39);
			}
			else {
				ll1.bottomMargin= CommentUtils.dip2px(context,1.4f);
				ll1.leftMargin= CommentUtils.dip2px(context,39);
			}
			rllp.height= CommentUtils.dip2px(context,85);
	   		iamgelp1.height= CommentUtils.dip2px(context, 85);
	   		iamgelp1.width= CommentUtils.dip2px(context, 85);
 		}else {
 			if ("理财".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,5.3f);
				ll1.leftMargin= CommentUtils.dip2px(context,34);
			}else if ("商超".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,5.5f);
				ll1.leftMargin= CommentUtils.dip2px(context,38);
			}else if ("跑腿帮".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,5.5f);
				ll1.leftMargin= CommentUtils.dip2px(context,38);
			}else if ("跳蚤市场".equals(child.getName())) {
				ll1.bottomMargin= CommentUtils.dip2px(context,5.3f);
				ll1.leftMargin= CommentUtils.dip2px(context,34);
			}
			else {
				ll1.bottomMargin= CommentUtils.dip2px(context,5.5f);
				ll1.leftMargin= CommentUtils.dip2px(context,34);
			}
			rllp.height= CommentUtils.dip2px(context,75);
	   		iamgelp1.height= CommentUtils.dip2px(context, 70);
	   		iamgelp1.width= CommentUtils.dip2px(context, 70);
 			
		}
 		ll1.height=CommentUtils.dip2px(context,2.5f);
 		// Each setLayoutParams requests a layout pass; onLayout then reflows the children from the
 		// current angle and clears the right flags.
 		relative1.setLayoutParams(rllp);
 		image1.setLayoutParams(iamgelp1);
 		lin1.setLayoutParams(ll1);
     	}
		
		// Runs only when the child nearest the top reference is the "空白" one, so the empty entry
		// trades places with the child at the left.
		if (circle.getName().equals("空白")) {
		circle.setName(name_left);
		left.setName("空白");
		String txt_left = left_name.getText().toString();
		String txt_top = name.getText().toString();
		left_name .setText(txt_top);
		name.setText(txt_left);
		Logger.e("Nmae",  "name_left:"+txt_left +"txt_top:"+txt_top);
		Logger.e("txt_top",  "txt_top:"+txt_top);
		String txt_left_en = left_name_en.getText().toString();
		String txt_top_en = name_en.getText().toString();
		name_en.setText(txt_left_en);
		left_name_en.setText(txt_top_en);
		// Backgrounds are swapped as Drawable objects, so each ImageView takes the other's current
		// drawable.
		Drawable backgroundLeft = left_image.getBackground();
		Drawable backgroundTup = image.getBackground();
		left_image.setBackground(backgroundTup);
		image.setBackground(backgroundLeft);
		// INVISIBLE keeps the "空白" child in its slot, because onLayout and rotateButtons skip only
		// GONE children; the circle's spacing stays the same.
		int count = getChildCount();
        for (int i = 0; i < count; i++) {
        	
      	 CircleImageView child = (CircleImageView)getChildAt(i);
      	String name_temp = child.getName();
      	if ("空白".equals(child.getName())) {
      		child.setVisibility(View.INVISIBLE);
      		
      	}else {
      		child.setVisibility(View.VISIBLE);
		}
    
}

}
		
	}
}

/*
 * Gives a ViewPager an elastic edge: on the first or last page, dragging toward the missing
 * neighbour moves that page's ImageView with the finger, and releasing animates it back. Callers
 * report the shown page through firstPageSelected, lastPageSelected, singlePhoto or
 * intermediatePageSelected, which set the edge flags and look up the image by its position tag.
 * onTouchEvent retries that lookup if it found nothing. All movement goes through moveToX, whose
 * animator clamps the image in checkTransitionLimit on every frame. ACTION_MOVE events used for
 * the edge drag are consumed, and every other event still reaches ViewPager.
 */
package ru.renvatra.reload.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerWithEdgeEffect extends ViewPager {

   /**
    * Spring-back length in milliseconds, used only on ACTION_UP; drag moves pass 0 so the image
    * tracks the finger at once.
    */
   private static final int IMAGE_BACK_TRANSITION_DURATION = 600;
   /**
    * Largest shift as a fraction of the image width: with a 1000 px wide image the X limit is 200
    * px.
    */
   private static final double MAXIMUM_X_TRANSITION = 0.2;

   /**
    * dragStartX is the raw screen X at ACTION_DOWN; dX is image X minus that, so rawX + dX keeps
    * the touched point under the finger. Example: image at 0 and finger at 300 give dX = -300;
    * moving the finger to 350 targets X = 50.
    */
   private float dragStartX = 0, dX = 0;
   /**
    * Cleared by every page-selection method, so the next ACTION_DOWN records the new page image's
    * resting X.
    */
   private boolean isImageViewInitialPositionExists = false;
   private float imageViewInitialX;
   private boolean isFirstPage = false;
   private boolean isLastPage = false;
   private ImageView imageView;
   private ValueAnimator valueAnimator;

   public ViewPagerWithEdgeEffect(Context context) {
      super(context);
   }

   public ViewPagerWithEdgeEffect(Context context, AttributeSet attrs) {
      super(context, attrs);
   }


   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Intermediate pages skip the edge logic entirely and behave as a plain ViewPager.
      if (isFirstPage || isLastPage) {
         // Re-running the selection method that matches the current flags retries the tag lookup
         // without changing which page counts as the edge.
         if (imageView == null) {
            // lookup returns null if views are not yet inflated
            if (isFirstPage && isLastPage) {
               singlePhoto();
            } else if (isFirstPage) {
               firstPageSelected();
            } else {
               lastPageSelected();
            }

            // if after update imageView is null, we need
            // to run implementation of parent class
            if (imageView == null) {
               return super.onTouchEvent(event);
            }
         }

         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               // Cancelling the spring-back lets a new drag start from wherever the image
               // currently is.
               stopAnimationIfRunning();

               if (!isImageViewInitialPositionExists) {
                  imageViewInitialX = imageView.getX();
                  isImageViewInitialPositionExists = true;
               }

               dragStartX = event.getRawX();
               // dX uses the image's current X rather than the resting X, so a drag that
               // interrupts the spring-back continues smoothly.
               dX = imageView.getX() - dragStartX;

               break;
            case MotionEvent.ACTION_MOVE:
               if (isFirstPage && isLastPage) {
                  moveToX(imageView, event.getRawX() + dX, 0);
                  return true;
               }

               if (isFirstPage) {
                  // Direction is judged against the down position. A leftward drag on the first
                  // page is an ordinary swipe to the next page, so it stops any animation and
                  // falls through to ViewPager.
                  if (isSwipeFromLeftToRight(event)) {
                     moveToX(imageView, event.getRawX() + dX, 0);
                     return true;
                  }
                  stopAnimationIfRunning();
               } else if (isLastPage) {
                  if (isSwipeFromRightToLeft(event)) {
                     moveToX(imageView, event.getRawX() + dX, 0);
                     return true;
                  }
                  stopAnimationIfRunning();
               }

               break;
            case MotionEvent.ACTION_UP:
               // The image animates back only if it was displaced, over
               // IMAGE_BACK_TRANSITION_DURATION.
               if (imageView.getX() != imageViewInitialX) {
                  moveToX(imageView, imageViewInitialX, IMAGE_BACK_TRANSITION_DURATION);
               }

               break;
         }
      }

      return super.onTouchEvent(event);
   }

   private boolean isSwipeFromLeftToRight(MotionEvent event) {
      return dragStartX < event.getRawX();
   }

   private boolean isSwipeFromRightToLeft(MotionEvent event) {
      return dragStartX > event.getRawX();
   }

   private void moveToX(final ImageView imageView, float x, long duration) {
      // Starts from the current X. Each call replaces valueAnimator, so stopAnimationIfRunning can
      // only cancel the most recent animation.
      valueAnimator = ValueAnimator.ofFloat(imageView.getX(), x);
      valueAnimator.setDuration(duration);
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            Float value = (Float) animation.getAnimatedValue();
            imageView.setX(value);

            // The clamp runs after each setX, so an overshooting frame is corrected within the
            // same update.
            checkTransitionLimit(value);
         }
      });

      valueAnimator.start();
   }

   /**
    * The limit applies to the image's X itself, not to its offset from imageViewInitialX. Example:
    * width 1000 and X 250 exceed 200, so X becomes 200 on the first page and -200 on the last. On
    * a single page, the sign follows which side of the resting X the value lies.
    */
   private void checkTransitionLimit(Float value) {
      if (imageView != null
            && Math.abs(value) > (imageView.getWidth() * MAXIMUM_X_TRANSITION)) {
         if (isFirstPage && isLastPage) {
            if (value < imageViewInitialX) {
               imageView.setX((float) -(imageView.getWidth() * MAXIMUM_X_TRANSITION));
            } else {
               imageView.setX((float) (imageView.getWidth() * MAXIMUM_X_TRANSITION));
            }
         } else if (isFirstPage) {
            imageView.setX((float) (imageView.getWidth() * MAXIMUM_X_TRANSITION));
         } else {
            imageView.setX((float) -(imageView.getWidth() * MAXIMUM_X_TRANSITION));
         }
      }
   }

   private void stopAnimationIfRunning() {
      if (valueAnimator != null && valueAnimator.isRunning()) {
         valueAnimator.cancel();
      }
   }

   public void singlePhoto() {
      isFirstPage = true;
      isLastPage = true;
      imageView = getImageView(0);
      isImageViewInitialPositionExists = false;
   }

   public void firstPageSelected() {
      isFirstPage = true;
      isLastPage = false;
      imageView = getImageView(0);
      isImageViewInitialPositionExists = false;
   }

   public void lastPageSelected() {
      isFirstPage = false;
      isLastPage = true;
      // The last page is looked up by tag getCount() - 1, so an adapter must be set before this is
      // called.
      imageView = getImageView(getAdapter().getCount() - 1);
      isImageViewInitialPositionExists = false;
   }

   public void intermediatePageSelected() {
      isFirstPage = false;
      isLastPage = false;
      imageView = null;
      isImageViewInitialPositionExists = false;
   }

   /**
    * The int is boxed to an Integer tag and matched with equals, so page images must be tagged
    * with their Integer position. The result is null until such a view is attached.
    */
   private ImageView getImageView(int fragmentPosition) {
      return findViewWithTag(fragmentPosition);
   }
}

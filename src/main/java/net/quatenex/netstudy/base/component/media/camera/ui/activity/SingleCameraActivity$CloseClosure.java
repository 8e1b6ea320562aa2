/*
 * Replays a close click. run casts state in the order onMIbCloseClicked builds it (activity, view,
 * join point), ignores args, and calls doCloseClicked.
 */
package net.quatenex.netstudy.base.component.media.camera.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SingleCameraActivity$CloseClosure
  extends AroundClosure
{
  public SingleCameraActivity$CloseClosure(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    SingleCameraActivity.doCloseClicked((SingleCameraActivity)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}

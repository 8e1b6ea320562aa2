/*
 * Holds the take-photo click's captured arguments as an AspectJ around-closure; run unpacks the
 * activity, view and join point from state, calls onMTakePicClicked_aroundBody2 and returns null.
 */
package net.quatenex.netstudy.phone.business.personal.info;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditAvatarActivity$AjcClosure3 extends AroundClosure { 
 public EditAvatarActivity$AjcClosure3(Object[] args) { 
 super(args); 
 } 
 public Object run(Object[] args) { 
 Object[] state = this.state; 
 EditAvatarActivity.onMTakePicClicked_aroundBody2((EditAvatarActivity) state[ 0], (View) state[ 1], (JoinPoint) state[ 2]); 
return null; 
}}

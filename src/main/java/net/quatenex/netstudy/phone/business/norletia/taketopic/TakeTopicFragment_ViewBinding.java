/*
 * Connects TakeTopicFragment's fields to views found by resource id under a source view, and sends
 * taps on eight views through debounced listeners to fragment methods. unbind undoes both steps.
 * Every clickable view is also kept in one of the view fields here, so its listener can be removed
 * later. That includes the record and take views, which the fragment itself holds no field for.
 * Both "my wrong" views call the same ctb method.
 */
package net.quatenex.netstudy.phone.business.norletia.taketopic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.WaveView;
import net.quatenex.netstudy.phone.R;

public class TakeTopicFragment_ViewBinding implements Unbinder {
  private TakeTopicFragment target;

  /**
   * Each of these fields holds a clicked view only so that unbind can detach its listener; the
   * fragment holds no reference to it through these fields.
   */
  private View view2131494082;

  private View view2131494078;

  private View view2131494077;

  private View view2131494085;

  private View view2131494079;

  private View view2131494080;

  private View view2131494081;

  private View view2131494084;

  /**
   * Every lookup uses a "required" helper, so the source view must contain all ten ids. The
   * description strings name the field and method involved, for the error a failed lookup or cast
   * reports.
   */
  @UiThread
  public TakeTopicFragment_ViewBinding(final TakeTopicFragment target, View source) {
    this.target = target;

    target.bottomIv = Utils.findRequiredViewAsType(source, R.id.bottom_iv, "field 'bottomIv'", ImageView.class);
    View view;
    // The lookup and the cast are two steps here because the same view is also stored in a
    // listener field and given a click handler.
    view = Utils.findRequiredView(source, R.id.kh_phone_scan, "field 'khPhoneScan' and method 'scan'");
    target.khPhoneScan = Utils.castView(view, R.id.kh_phone_scan, "field 'khPhoneScan'", ImageView.class);
    view2131494082 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap does not start
    // the scan twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kh_phone_banner, "field 'khPhoneBanner' and method 'banner'");
    target.khPhoneBanner = Utils.castView(view, R.id.kh_phone_banner, "field 'khPhoneBanner'", ImageView.class);
    view2131494078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.banner(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kh_phone_answer_ll, "field 'khPhoneAnswerTv' and method 'search'");
    target.khPhoneAnswerTv = Utils.castView(view, R.id.kh_phone_answer_ll, "field 'khPhoneAnswerTv'", TextView.class);
    view2131494077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kh_phone_wrong_ll, "field 'khPhoneWrongTv' and method 'takePic'");
    target.khPhoneWrongTv = Utils.castView(view, R.id.kh_phone_wrong_ll, "field 'khPhoneWrongTv'", TextView.class);
    view2131494085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kh_phone_mywrong_tv, "field 'khPhoneMywrongTv' and method 'ctb'");
    target.khPhoneMywrongTv = Utils.castView(view, R.id.kh_phone_mywrong_tv, "field 'khPhoneMywrongTv'", TextView.class);
    view2131494079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ctb(p0);
      }
    });
    // This view and the previous one both call target.ctb, so either tap leads to the same action.
    view = Utils.findRequiredView(source, R.id.kh_phone_mywrong_tv1, "field 'khPhoneMywrongTv1' and method 'ctb'");
    target.khPhoneMywrongTv1 = Utils.castView(view, R.id.kh_phone_mywrong_tv1, "field 'khPhoneMywrongTv1'", TextView.class);
    view2131494080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ctb(p0);
      }
    });
    // These two views only get fields and no click handlers, so they need no listener field.
    target.onlyphotoFr = Utils.findRequiredViewAsType(source, R.id.kh_onlyphoto_fr, "field 'onlyphotoFr'", FrameLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    // The record view is bound only for its click method. Nothing is written to the fragment, and
    // view2131494081 is its only reference here.
    view = Utils.findRequiredView(source, R.id.kh_phone_record, "method 'record'");
    view2131494081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.record(p0);
      }
    });
    // Like the record view, this take view has only a click handler. It calls takepic, which is a
    // different method from the takePic that the wrong view triggers.
    view = Utils.findRequiredView(source, R.id.kh_phone_take_ll, "method 'takepic'");
    view2131494084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takepic(p0);
      }
    });
  }

  /**
   * Clearing target before anything else makes a second call fail with "Bindings already cleared."
   * instead of trying to null fields that are already gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    TakeTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be collected once the fragment's view hierarchy
    // is destroyed.
    target.bottomIv = null;
    target.khPhoneScan = null;
    target.khPhoneBanner = null;
    target.khPhoneAnswerTv = null;
    target.khPhoneWrongTv = null;
    target.khPhoneMywrongTv = null;
    target.khPhoneMywrongTv1 = null;
    target.onlyphotoFr = null;
    target.waveView = null;

    // Removing each listener breaks the link from the view back to the target that the anonymous
    // listeners captured.
    view2131494082.setOnClickListener(null);
    view2131494082 = null;
    view2131494078.setOnClickListener(null);
    view2131494078 = null;
    view2131494077.setOnClickListener(null);
    view2131494077 = null;
    view2131494085.setOnClickListener(null);
    view2131494085 = null;
    view2131494079.setOnClickListener(null);
    view2131494079 = null;
    view2131494080.setOnClickListener(null);
    view2131494080 = null;
    view2131494081.setOnClickListener(null);
    view2131494081 = null;
    view2131494084.setOnClickListener(null);
    view2131494084 = null;
  }
}

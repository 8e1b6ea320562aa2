/*
 * Connects EditCardExerActivity to its layout in one pass: the constructor finds each required
 * view under a root, assigns it to the matching activity field with a type check, and hooks click
 * listeners that call the activity's handler methods. Clickable views are also remembered in this
 * object's own fields, which exist only so unbind can detach their listeners. unbind reverses the
 * constructor by nulling every activity field and listener, and may be called once; the
 * constructor must finish before the activity reads any bound field.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class EditCardExerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings are already
   * released.
   */
  private EditCardExerActivity target;

  /**
   * Fields named view plus digits each hold one clickable view from the constructor, here the back
   * button, kept only for clearing its listener in unbind.
   */
  private View view2131494058;

  private View view2131494099;

  private View view2131492968;

  private View view2131492969;

  private View view2131494816;

  private View view2131494600;

  private View view2131494519;

  private View view2131492978;

  private View view2131493444;

  private View view2131493270;

  private View view2131493272;

  private View view2131494432;

  private View view2131493221;

  private View view2131493979;

  @UiThread
  public EditCardExerActivity_ViewBinding(EditCardExerActivity target) {
    // The decor view covers the whole window, so ids anywhere in the activity's content resolve;
    // called before the content is set, the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditCardExerActivity_ViewBinding(final EditCardExerActivity target, View source) {
    this.target = target;

    // view is reused for each lookup that also needs a listener, then copied into the matching
    // view-plus-digits field.
    View view;
    // The description string is used only in the error raised when the id is missing under source
    // or, in castView, when the view has another type.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'onKhBackBtnClicked'");
    target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    view2131494058 = view;
    // The debouncing listener ignores a repeat click until it re-enables itself, so a quick double
    // tap runs onKhBackBtnClicked once; it also captures the final target, holding the activity
    // until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhBackBtnClicked();
      }
    });
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    // khRightIv gets a field but no listener here; only khRightTxt next to it is wired to a
    // handler.
    target.khRightIv = Utils.findRequiredViewAsType(source, R.id.kh_right_iv, "field 'khRightIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.kh_right_txt, "field 'khRightTxt' and method 'onKhRightTxtClicked'");
    target.khRightTxt = Utils.castView(view, R.id.kh_right_txt, "field 'khRightTxt'", TextView.class);
    view2131494099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhRightTxtClicked();
      }
    });
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.publishTipTv = Utils.findRequiredViewAsType(source, R.id.publish_tip_tv, "field 'publishTipTv'", TextView.class);
    target.exerNum = Utils.findRequiredViewAsType(source, R.id.exer_num, "field 'exerNum'", TextView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.exerScore = Utils.findRequiredViewAsType(source, R.id.exer_score, "field 'exerScore'", TextView.class);
    // Both add_exer_tv and add_item_ll below call onAddExerTvClicked, so the two views start the
    // same action and a change to that handler affects both.
    view = Utils.findRequiredView(source, R.id.add_exer_tv, "field 'addExerTv' and method 'onAddExerTvClicked'");
    target.addExerTv = Utils.castView(view, R.id.add_exer_tv, "field 'addExerTv'", LinearLayout.class);
    view2131492968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExerTvClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_item_ll, "field 'addItemLl' and method 'onAddExerTvClicked'");
    target.addItemLl = Utils.castView(view, R.id.add_item_ll, "field 'addItemLl'", LinearLayout.class);
    view2131492969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExerTvClicked();
      }
    });
    // Save and publish each have their own handler; pcPublishBottom below has a third, separate
    // handler.
    view = Utils.findRequiredView(source, R.id.save_exer_ll, "field 'saveExerLl' and method 'onSaveExerLlClicked'");
    target.saveExerLl = Utils.castView(view, R.id.save_exer_ll, "field 'saveExerLl'", LinearLayout.class);
    view2131494816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveExerLlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_exer_ll, "field 'publishExerLl' and method 'onPublishExerLlClicked'");
    target.publishExerLl = Utils.castView(view, R.id.publish_exer_ll, "field 'publishExerLl'", LinearLayout.class);
    view2131494600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishExerLlClicked();
      }
    });
    // These views are stored without listeners from this binding.
    target.saveTv = Utils.findRequiredViewAsType(source, R.id.saveTv, "field 'saveTv'", TextView.class);
    target.commitTv = Utils.findRequiredViewAsType(source, R.id.commitTv, "field 'commitTv'", TextView.class);
    target.nomalBottomLl = Utils.findRequiredViewAsType(source, R.id.nomal_bottom_ll, "field 'nomalBottomLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pc_publish_bottom, "field 'pcPublishBottom' and method 'onPcPublishBottomClicked'");
    target.pcPublishBottom = Utils.castView(view, R.id.pc_publish_bottom, "field 'pcPublishBottom'", TextView.class);
    view2131494519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPcPublishBottomClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_select_ll, "field 'allSelectLl' and method 'onAllSelectLlClicked'");
    target.allSelectLl = Utils.castView(view, R.id.all_select_ll, "field 'allSelectLl'", LinearLayout.class);
    view2131492978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllSelectLlClicked();
      }
    });
    // allSelectTv reads the id tv_select_all rather than an id matching its field name, so search
    // by that id when tracing this view in the layout.
    target.allSelectTv = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'allSelectTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_item_ll, "field 'deleteItemLl' and method 'onDeleteItemLlClicked'");
    target.deleteItemLl = Utils.castView(view, R.id.delete_item_ll, "field 'deleteItemLl'", LinearLayout.class);
    view2131493444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteItemLlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_num_ll, "field 'changeNumLl' and method 'onChangeNumLlClicked'");
    target.changeNumLl = Utils.castView(view, R.id.change_num_ll, "field 'changeNumLl'", LinearLayout.class);
    view2131493270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeNumLlClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_score_ll, "field 'changeScoreLl' and method 'onChangeScoreLlClicked'");
    target.changeScoreLl = Utils.castView(view, R.id.change_score_ll, "field 'changeScoreLl'", LinearLayout.class);
    view2131493272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeScoreLlClicked();
      }
    });
    target.editBottomLl = Utils.findRequiredViewAsType(source, R.id.edit_bottom_ll, "field 'editBottomLl'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    // ok, cancle and inputBottomLl each get both a field and a listener; cancle and inputBottomLl
    // share onCancleClicked, so tapping the bottom area behaves like the cancel button.
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onOkClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    view2131494432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onCancleClicked'");
    target.cancle = Utils.castView(view, R.id.cancle, "field 'cancle'", TextView.class);
    view2131493221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_bottom_ll, "field 'inputBottomLl' and method 'onCancleClicked'");
    target.inputBottomLl = Utils.castView(view, R.id.input_bottom_ll, "field 'inputBottomLl'", RelativeLayout.class);
    view2131493979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancleClicked();
      }
    });
    // tipNum is the last required lookup; if it is missing, the constructor throws after all
    // listeners above are already attached to their views.
    target.tipNum = Utils.findRequiredViewAsType(source, R.id.tip_num, "field 'tipNum'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditCardExerActivity target = this.target;
    // Calling unbind twice throws here, before the stored view fields, already null from the first
    // call, would be dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound activity field is set to null so the activity stops referencing views of its
    // released layout; handlers that read them after this see null.
    target.khBackBtn = null;
    target.khCenterTitle = null;
    target.khRightIv = null;
    target.khRightTxt = null;
    target.tipTv = null;
    target.publishTipTv = null;
    target.exerNum = null;
    target.contentLl = null;
    target.exerScore = null;
    target.addExerTv = null;
    target.recyclerView = null;
    target.addItemLl = null;
    target.saveExerLl = null;
    target.publishExerLl = null;
    target.saveTv = null;
    target.commitTv = null;
    target.nomalBottomLl = null;
    target.pcPublishBottom = null;
    target.allSelectLl = null;
    target.allSelectTv = null;
    target.deleteItemLl = null;
    target.changeNumLl = null;
    target.changeScoreLl = null;
    target.editBottomLl = null;
    target.editText = null;
    target.ok = null;
    target.cancle = null;
    target.inputBottomLl = null;
    target.tipNum = null;

    // Each stored clickable view drops its listener, which held target, and then the reference
    // itself; views without a listener need no step here.
    view2131494058.setOnClickListener(null);
    view2131494058 = null;
    view2131494099.setOnClickListener(null);
    view2131494099 = null;
    view2131492968.setOnClickListener(null);
    view2131492968 = null;
    view2131492969.setOnClickListener(null);
    view2131492969 = null;
    view2131494816.setOnClickListener(null);
    view2131494816 = null;
    view2131494600.setOnClickListener(null);
    view2131494600 = null;
    view2131494519.setOnClickListener(null);
    view2131494519 = null;
    view2131492978.setOnClickListener(null);
    view2131492978 = null;
    view2131493444.setOnClickListener(null);
    view2131493444 = null;
    view2131493270.setOnClickListener(null);
    view2131493270 = null;
    view2131493272.setOnClickListener(null);
    view2131493272 = null;
    view2131494432.setOnClickListener(null);
    view2131494432 = null;
    view2131493221.setOnClickListener(null);
    view2131493221 = null;
    view2131493979.setOnClickListener(null);
    view2131493979 = null;
  }
}

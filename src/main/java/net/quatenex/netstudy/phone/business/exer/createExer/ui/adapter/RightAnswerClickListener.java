/*
 * Handles taps on the right (true) image of a true/false row. onClick builds a join point for
 * itself and packs listener, view and join point into a RightAnswerClickClosure. It then hands the
 * closure to SingleClickAspect's around advice, and that aspect decides whether the body runs. The
 * body toggles the answer between "TRUE" and empty, redraws both images and asks
 * EditCardExerActivity to refresh. The static initializer sets ajc$tjp_0, which onClick reads.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.createExer.model.entity.CreateExerEntity;
import net.quatenex.netstudy.phone.business.exer.createExer.ui.activity.EditCardExerActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RightAnswerClickListener implements View.OnClickListener{
    /**
     * These views and the item are the ones drawn by CardExerAdapter.setJudegeQuestion for the
     * same row.
     */
    final ImageView wrongIv;
    final ImageView rightIv;
    final CreateExerEntity.CreateExerQuestionEntity item;
    final CardExerAdapter adapter;

    RightAnswerClickListener(CardExerAdapter adapter, CreateExerEntity.CreateExerQuestionEntity item, ImageView wrongIv, ImageView rightIv) {
        this.adapter = adapter;
        this.item = item;
        this.wrongIv = wrongIv;
        this.rightIv = rightIv;
    }
    /**
     * Set once by ajc$preClinit from the static block and shared by every instance's onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static void ajc$preClinit() {
        Factory factory = new Factory("CardExerAdapter.java", RightAnswerClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.phone.business.exer.createExer.ui.adapter.CardExerAdapter$4", "android.view.View", "v", "", "void"), 272);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Runs the click body through SingleClickAspect.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The element order must match the casts in RightAnswerClickClosure.run.
            Object[] state = {this, view, joinPoint};
            aspect.aroundJoinPoint(new RightAnswerClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes any Throwable from the aspect, checked or not, out of onClick without
            // declaring it.
            throw rethrow(throwable);
        }
    }

    static final void onClick_aroundBody0(RightAnswerClickListener rightAnswerClickListener, View view, JoinPoint joinPoint) {
        // Any answer other than "true" in some case, including empty, null or "FALSE", becomes
        // "TRUE", so a tap moves the choice from wrong to right. A second tap on an answer that is
        // already true clears it to "". For example, "FALSE" becomes "TRUE", and "true" becomes
        // "".
        if (!"true".equalsIgnoreCase(rightAnswerClickListener.item.getQuestionAnswer())) {
            rightAnswerClickListener.wrongIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            rightAnswerClickListener.wrongIv.setImageResource(R.drawable.kh_phone_eit_card_judge_wrong);
            rightAnswerClickListener.rightIv.setBackgroundResource(R.drawable.kh_phone_circle_green_bg);
            rightAnswerClickListener.rightIv.setImageResource(R.drawable.kh_phone_eit_card_judge_right_sel);
            rightAnswerClickListener.item.setQuestionAnswer("TRUE");
        } else {
            rightAnswerClickListener.item.setQuestionAnswer("");
            rightAnswerClickListener.wrongIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            rightAnswerClickListener.wrongIv.setImageResource(R.drawable.kh_phone_eit_card_judge_wrong);
            rightAnswerClickListener.rightIv.setBackgroundResource(R.drawable.kh_phone_circle_ring_gray_bg);
            rightAnswerClickListener.rightIv.setImageResource(R.drawable.kh_phone_eit_card_judge_right);
        }
        ((EditCardExerActivity) rightAnswerClickListener.adapter.context).refreshView();
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged; the
     * return type lets callers write "throw rethrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    static {
        // Runs when the class loads, so ajc$tjp_0 is set before any click.
        ajc$preClinit();
    }
}

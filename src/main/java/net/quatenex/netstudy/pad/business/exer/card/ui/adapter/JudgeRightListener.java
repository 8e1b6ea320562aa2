/*
 * Handles a tap on the "true" image of a true/false row. onClick hands a join point and a
 * JudgeRightListenerClosure to SingleClickAspect's around advice. When the advice proceeds, the
 * closure calls onClickBody, which toggles the bean's answer between "TRUE" and empty, restyles
 * both images and closes the keyboard. Each listener holds one row's bean and images, so
 * CardEditAdapter replaces it on every bind.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.quatenex.netstudy.common.util.KeyboardUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.pad.business.exer.card.model.entity.CardEditEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class JudgeRightListener implements View.OnClickListener {
        final CardEditEntity.CardDetailBean.QuestionsBean item;
        final ImageView wrongIv;
        final ImageView rightIv;
        final CardEditAdapter adapter;

        JudgeRightListener(CardEditAdapter adapter, CardEditEntity.CardDetailBean.QuestionsBean item, ImageView wrongIv, ImageView rightIv) {
            this.adapter = adapter;
            this.item = item;
            this.wrongIv = wrongIv;
            this.rightIv = rightIv;
        }

        /**
         * Static description of onClick used to build its join point; it is set once in the static
         * initializer.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("CardEditAdapter.java", JudgeRightListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "net.quatenex.netstudy.pad.business.exer.card.ui.adapter.JudgeRightListener", "android.view.View", "v", "", "void"), 250);
        }

        /**
         * Any answer other than "TRUE" ignoring case, including null or "FALSE", becomes "TRUE"
         * and selects the right image. An answer already "TRUE" or "true" is cleared, and both
         * images are drawn unselected.
         */
        static final void onClickBody(JudgeRightListener judgeRightListener, View v, JoinPoint joinPoint) {
            if (!"TRUE".equalsIgnoreCase(judgeRightListener.item.getAnswer())) {
                judgeRightListener.wrongIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_wrong);
                judgeRightListener.rightIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_yes_sel);
                judgeRightListener.item.setAnswer("TRUE");
            } else {
                judgeRightListener.item.setAnswer("");
                judgeRightListener.wrongIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_wrong);
                judgeRightListener.rightIv.setBackgroundResource(R.drawable.kh_pad_answer_judge_yes);

            }
            // Focus and keyboard handling matches the choice rows in CardEditAdapter.
            View currentFocus = judgeRightListener.adapter.context.getCurrentFocus();
            if ( currentFocus instanceof EditText) {
                currentFocus.clearFocus();
            }
            KeyboardUtil.hideSoftInput(judgeRightListener.adapter.context);
        }

        /**
         * The click body does not run here directly; SingleClickAspect decides whether the closure
         * proceeds into onClickBody.
         */
        @Override
        @SingleClick
        public void onClick(View v) {
            try {
                // 通过 SingleClickAspect 包裹执行点击逻辑
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                JudgeRightListenerClosure closure = new JudgeRightListenerClosure(new Object[]{this, v, joinPoint});

                ProceedingJoinPoint proceedingJoinPoint = closure.linkClosureAndJoinPoint(69648);
                SingleClickAspect.aspectOf().aroundJoinPoint(proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any Throwable from the advice, checked or not, is passed on unchanged.
                throw rethrow(throwable);
            }

        }

        /**
         * Throws thrown as it is. The unchecked cast to T lets a checked exception leave a method
         * that declares none, and the return type only lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

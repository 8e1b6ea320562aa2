/*
 * Binds MyVodEntity.VodBean items into video-course rows and acts as its own item and child click
 * listener. Both click methods build a join point from a static part prepared at class
 * initialisation. They then hand a MyVodAdapter$AjcClosure1 or $AjcClosure3 to SingleClickAspect.
 * Those closures call onItemClickBody or onItemChildClickBody, and both bodies lead to vodDetail,
 * which opens the video detail page for the item at the position. convert registers tv_btn as the
 * only child click view.
 */
package net.quatenex.netstudy.phone.business.famous.course.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.common.util.singleclick.SingleClickAspect;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.famous.course.model.entity.MyVodEntity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MyVodAdapter extends BaseQuickAdapter<MyVodEntity.VodBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener{
    /**
     * Static descriptions of the two click methods, set once by preClinit and shared by every
     * instance.
     */
    private static JoinPoint.StaticPart itemClickJoinPoint = null;
    private static JoinPoint.StaticPart itemChildClickJoinPoint = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MyVodAdapter.java", MyVodAdapter.class);
        itemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyVodAdapter", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 56);
        itemChildClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemChildClick", "net.quatenex.netstudy.phone.business.famous.course.ui.adapter.MyVodAdapter", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 62);
    }

    public MyVodAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

        // Registering this as both listeners routes whole-row taps to onItemClick. Taps on child
        // views added with addOnClickListener go to onItemChildClick.
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyVodEntity.VodBean item) {
        helper.setText(R.id.tv_title, item.getVodName());

        String seq = "共" + item.getReportTimeNum() + "节课";
        // For 20 lessons and an update seq of 12 the text is "共20节课（已更新至第12课）". A seq of 0 or less
        // leaves "共20节课".
        if (item.getVideoUpdateSeq() > 0) {
            seq += "（已更新至第" + item.getVideoUpdateSeq() + "课）";
        }
        helper.setText(R.id.tv_seq, seq);
        helper.setText(R.id.tv_study, item.getVodMsg());

        TextView tvBtn = helper.getView(R.id.tv_btn);
        // A disabled button delivers no clicks. vodDetail checks no expiry flag, though, so a tap
        // on the row still opens an expired item.
        if (item.isIsOverdue()) {
            tvBtn.setText("已过期");
            tvBtn.setEnabled(false);
        } else {
            tvBtn.setText("进入学习");
            tvBtn.setEnabled(true);
        }

        if (item.isUpdate()) {
            helper.setGone(R.id.update, true);
        } else {
            helper.setGone(R.id.update, false);
        }
        // Called on every bind, and it is what sends tv_btn taps to onItemChildClick.
        helper.addOnClickListener(R.id.tv_btn);
    }

    static final void onItemClickBody(MyVodAdapter self, BaseQuickAdapter adapter, View view, int position, JoinPoint point) {
        self.vodDetail(adapter, position);
    }

    // The click bodies run through SingleClickAspect to suppress repeated clicks
    @Override
    @SingleClick
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The int position is boxed with Conversions.intObject for the join point and the
            // closure array. The closure unboxes it again.
            JoinPoint point = Factory.makeJP(itemClickJoinPoint, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order self, adapter, view, position, point is the index order
            // MyVodAdapter$AjcClosure1 reads.
            Object[] args = {this, adapter, view, Conversions.intObject(position), point};
            aspect.aroundJoinPoint(new MyVodAdapter$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void onItemChildClickBody(MyVodAdapter self, BaseQuickAdapter adapter, View view, int position, JoinPoint point) {
        // tv_btn is the only registered child click view, so any other id is ignored.
        if (view.getId() != R.id.tv_btn) {
            return;
        }
        self.vodDetail(adapter, position);
    }

    @Override
    @SingleClick
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            JoinPoint point = Factory.makeJP(itemChildClickJoinPoint, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, adapter, view, Conversions.intObject(position), point};
            // The array has the same layout as in onItemClick and is read back by
            // MyVodAdapter$AjcClosure3.
            aspect.aroundJoinPoint(new MyVodAdapter$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void vodDetail(BaseQuickAdapter adapter, int position) {
        // getItem returns null for a position outside the data list, and then nothing is opened.
        MyVodEntity.VodBean item = (MyVodEntity.VodBean) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // With id 5 the page is "/app/student/vod/vodDetail.htm?vodId=5", and the nav bean comes
        // from the path alone.
        String url = "/app/student/vod/vodDetail.htm?vodId=" + item.getId();
        NavBean navBean = NavUtil.getNavBean("/app/student/vod/vodDetail.htm");
        PageUtil.startActivity(mContext, navBean, NetstudyUtil.getPage(url), null);
    }

    /**
     * Throws its argument unchanged. At the call sites T is inferred as an unchecked type, so
     * checked throwables leave the click methods without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

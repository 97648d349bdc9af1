/*
 * Fetches the whole list of text entries and sends the view the contents of the entry at the
 * position given by type. That string never reaches the server; it becomes a list index once the
 * response arrives.
 */
package baseframe.net.interactor.presenter.getWriting;

import android.content.Context;

import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import com.velveria.network.retrofit.set.ApiException;

import java.util.ArrayList;

import ui.modes.BaseDataObject;
import ui.modes.WritingBean;

public class GetWritingPresenterImpl implements IGetWritingPresenter {
    private IGetWritingView mGetWritingView;
    private Context mContext;

    public GetWritingPresenterImpl(IGetWritingView mGetWritingView, Context context) {
        this.mGetWritingView = mGetWritingView;
        this.mContext = context;
    }

    @Override
    public void getWriting(String type) {
        UserServiceImpl.getInstance(mContext).getWriting(new ServerResponse<BaseDataObject<ArrayList<WritingBean>>>() {
            @Override
            public void onNext(BaseDataObject<ArrayList<WritingBean>> writingBeanBaseDataObject) {
                if (mGetWritingView != null) {
                    ArrayList<WritingBean> writingBeans = writingBeanBaseDataObject.getInfo();
                    // type must be a decimal integer, or Integer.valueOf throws inside onNext.
                    int intType = Integer.valueOf(type);
                    // With three entries, type "2" yields the third entry's contents, while type
                    // "3" falls to the else branch.
                    if (writingBeans != null && writingBeans.size() > intType) {
                        mGetWritingView.getSWritingSuccess(writingBeans.get(intType).getWriteContents());
                    } else {
                        // Only indexes 0 and 2 get an error, both with code 110; any other
                        // unmatched index, such as 1 with a one-entry list, sends no callback.
                        if (intType == 0) {
                            mGetWritingView.getWritingFail(new ApiException(110, "用户须知为空"));
                        } else if (intType == 2) {
                            mGetWritingView.getWritingFail(new ApiException(110, "办卡须知为空"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mGetWritingView != null){
                    mGetWritingView.getWritingFail(e);
                }
            }
        });
    }
}

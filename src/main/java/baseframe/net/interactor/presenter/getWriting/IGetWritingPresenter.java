/*
 * Declares the text-entry request by type and the callbacks for its contents or an error.
 */
package baseframe.net.interactor.presenter.getWriting;

public interface IGetWritingPresenter {
    void getWriting(String type);

    public interface IGetWritingView {
        void getSWritingSuccess(String contents);
        void getWritingFail(Throwable e);
    }
}

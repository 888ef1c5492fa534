package app.net;

public interface ViewStateSource {
    h5.j_2 observeError();
    h5.j_2 observeLoading();
}

package app.net;

public interface StateSource {
    h5.j_2 getState();
}

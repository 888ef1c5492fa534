package app.net;

public interface ResultSource {
    h5.j_2 getResult();
}

package app.net;

public interface RequestMapper {
    h5.j_2 mapRequest( model.SortOptions o);
}

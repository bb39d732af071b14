package ce;

/** Where a grid's rows come from when not from the item list it is given (no grid has one yet: null is passed). */
public interface GridDataSource {
}

/*
 * Paging cursor that starts at page 1 with 40 items. Each increaseValues moves one page on and
 * sets the size to 10, so two calls give page 3 with size 10. resetValues restores page 1 and size
 * 40.
 */
package in.punch.alert.datamodels;

public class PaginationOffsetsData {

    private int pageNumber = 1;
    private int size = 40;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getSize() {
        return size;
    }

    public void increaseValues() {
        ++pageNumber;
        size = 10;
    }

    public void resetValues() {
        pageNumber = 1;
        size = 40;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

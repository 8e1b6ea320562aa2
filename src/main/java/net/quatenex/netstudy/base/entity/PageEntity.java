/*
 * A paging data holder with no logic; its ints default to 0, so a field absent from the response
 * reads as 0. For example, rowNum 20 with selectRows 7 describes a page that is not full.
 */
package net.quatenex.netstudy.base.entity;

/**
 * 分页信息（接口返回的"page"）：rowNum为每页条数，selectRows为本页实际条数，少于rowNum时没有下一页
 */
public class PageEntity {
    /**
     * Which page the data describes, as sent by the server.
     */
    private int currentPage;
    private int rowNum;
    private int selectRows;
    private int totalRows;
    /**
     * Page count as reported by the server, not computed from totalRows and rowNum.
     */
    private int totalPages;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getSelectRows() {
        return selectRows;
    }

    public void setSelectRows(int selectRows) {
        this.selectRows = selectRows;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}

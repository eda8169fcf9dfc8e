/*
 * Adds a page number and an items-per-page count to the base request fields, passing the version
 * up to BaseRequestModel.
 */
package com.galdador.moex.examinee.core.RequestModel;

public class ListRequestModel extends BaseRequestModel {

    final Integer pageNo;
    final Integer itemsPerPage;

    public ListRequestModel(Integer version, Integer pageNo, Integer itemsPerPage) {
        super(version);
        this.pageNo = pageNo;
        this.itemsPerPage = itemsPerPage;
    }

}

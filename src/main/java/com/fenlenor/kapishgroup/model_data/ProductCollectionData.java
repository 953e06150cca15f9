/*
 * Holds one collection as code, name, image and CNid strings, all set once in the constructor and
 * read back through getters, with no setters or checks.
 */
package com.fenlenor.kapishgroup.model_data;

public class ProductCollectionData {
    String Collection_Code, Collection_Name, CollectionImage,CNid;


    /**
     * CNid comes last in the argument list, after the image.
     */
    public ProductCollectionData(String Collection_Code, String Collection_Name, String CollectionImage,String CNid) {
        this.Collection_Code = Collection_Code;
        this.Collection_Name = Collection_Name;
        this.CollectionImage = CollectionImage;
        this.CNid=CNid;
    }

    public String getCNid() {
        return CNid;
    }

    public String getCollection_Code() {
        return Collection_Code;
    }

    public String getCollection_Name() {
        return Collection_Name;
    }

    public String getCollectionImage() {
        return CollectionImage;
    }
}

/*
 * Defines two FeatureTableId sets of table and column ids, and featureTable picks the one
 * FeatureRepository reads, currently releaseTableId. The JvmName annotation fixes the Java class
 * name for these top-level declarations.
 */
@file:JvmName("FeatureRepositoryKt")

package com.next.space.cflow.featurelist.repo

/**
 * Each column id belongs to this table only; pairing it with the other set's table id makes every
 * property lookup return null.
 */
private val debugTable: FeatureTableId = FeatureTableId(
    id = "19ab9b59-322d-4639-96c3-51f6ac6da37e",
    version = "a2981192-92c2-477d-9e8b-98a54a915692",

    description1 = "0be576e6-38e5-4c84-a946-f2973359ebf2",
    attachment1 = "c6756bd1-5fbc-43a7-9999-ebd9add6882b",
    description2 = "bf3a96fc-b0fd-49bb-a456-57064e3783c2",
    attachment2 = "a4166465-d93d-4c76-aedc-b70764233ef9",
    description3 = "338eaaa9-1704-4d3f-8cde-057b58de2bf1",
    attachment3 = "19da75c1-caf1-4ff3-b1f2-23f0011db684",
    comment = "241ad0e8-a7bc-47c8-9153-48056376ccef",
    client = "26662ab5-224e-4dd2-b588-f8992df78356",
    released = "fdde27d1-437f-4d95-9b98-9da8d77cd23b",
)

/**
 * Each column id here is a key that FeatureRepository looks up in a row's collectionProperties.
 */
private val releaseTableId: FeatureTableId = FeatureTableId(
    id = "6fcef75c-2637-42e8-86d7-2d59bdef4807",
    version = "31231fbd-4391-40ff-aa42-8a563dc102b6",

    description1 = "3939fe5f-9fc3-447b-992c-81b5d9988833",
    attachment1 = "4422721f-57a6-41ca-b7e0-328292f35a4b",
    description2 = "b26bd0e2-1853-455e-9b02-2ea497292d0d",
    attachment2 = "8e71d754-e47a-452d-840f-d14ed0dba217",
    description3 = "0337dd46-7249-4908-96d9-7df08116b00d",
    attachment3 = "ba2c3049-ebff-42e6-9737-a99d68c82c52",
    comment = "a25813a8-1458-4f60-ad1b-d904f23ac528",
    client = "b704d399-f86f-4057-b246-201db09ea405",
    released = "c9fd6265-8c9b-4994-8f3f-aa94a1db86e2",
)

// 功能表Id
internal val featureTable = releaseTableId

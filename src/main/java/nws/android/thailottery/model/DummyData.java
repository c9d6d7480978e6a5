/*
 * Holds one static JSON text describing product options; nothing in this class parses or checks
 * it. The top level is an object with a single product_options array of five entries, each having
 * option_type, a numeric value and option_name. The types run R, S, C, S, T, so S appears twice
 * (Color and Memory capacity). The first four entries carry variants arrays of 2, 6, 2 and 4
 * objects, each with a string variant_id, a variant_name and a formatmodifier price.
 */
package nws.android.thailottery.model;

/**
 * A holder only, with no instance members; callers read the text as DummyData.dummyData. The field
 * is public static and not final, so any assignment replaces the text for every later reader in
 * the process. The value is built from literals joined with +, using \n for line breaks and \" for
 * quotes, so it holds indented multi-line JSON. Any edit must keep each quote escaped and each
 * join in place, or the text stops being valid JSON or valid Java.
 */
public class DummyData {

    /**
     * In every entry that has variants, value equals the first variant's variant_id, but value is
     * a JSON number and variant_id a string: Color has value 55, and its first variant has "55".
     * The Accessories variants carry a position key and no image_pair. The other variants carry an
     * empty image_pair and no position. The last entry, option_type T named Comment, has no
     * variants key at all. Prices are formatted strings such as "$125.00", so a reader must strip
     * the dollar sign before treating them as numbers.
     */
    public static String dummyData = "{\n" +
                                     "    \"product_options\": [\n" +
                                     "        {\n" +
                                     "            \"option_type\": \"R\",\n" +
                                     "            \"value\": 62,\n" +
                                     "            \"option_name\": \"Accessories\",\n" +
                                     "            \"variants\": [\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"62\",\n" +
                                     "                    \"position\": \"1\",\n" +
                                     "                    \"variant_name\": \"Ear-phones\",\n" +
                                     "                    \"formatmodifier\": \"$30.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"61\",\n" +
                                     "                    \"position\": \"2\",\n" +
                                     "                    \"variant_name\": \"Head-phones\",\n" +
                                     "                    \"formatmodifier\": \"$10.00\"\n" +
                                     "                }\n" +
                                     "            ]\n" +
                                     "        },\n" +
                                     "        {\n" +
                                     "            \"option_type\": \"S\",\n" +
                                     "            \"value\": 55,\n" +
                                     "            \"option_name\": \"Color\",\n" +
                                     "            \"variants\": [\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"55\",\n" +
                                     "                    \"variant_name\": \"White\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"56\",\n" +
                                     "                    \"variant_name\": \"Black\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"57\",\n" +
                                     "                    \"variant_name\": \"Blue\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"58\",\n" +
                                     "                    \"variant_name\": \"Red\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"59\",\n" +
                                     "                    \"variant_name\": \"Green\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"60\",\n" +
                                     "                    \"variant_name\": \"Yellow\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                }\n" +
                                     "            ]\n" +
                                     "        },\n" +
                                     "        {\n" +
                                     "            \"option_type\": \"C\",\n" +
                                     "            \"value\": 54,\n" +
                                     "            \"option_name\": \"3G Connectivity\",\n" +
                                     "            \"variants\": [\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"54\",\n" +
                                     "                    \"variant_name\": \"NO\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"53\",\n" +
                                     "                    \"variant_name\": \"YES\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$125.00\"\n" +
                                     "                }\n" +
                                     "            ]\n" +
                                     "        },\n" +
                                     "        {\n" +
                                     "            \"option_type\": \"S\",\n" +
                                     "            \"value\": 49,\n" +
                                     "            \"option_name\": \"Memory capacity\",\n" +
                                     "            \"variants\": [\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"49\",\n" +
                                     "                    \"variant_name\": \"16GB\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$0.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"50\",\n" +
                                     "                    \"variant_name\": \"32GB\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$100.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"51\",\n" +
                                     "                    \"variant_name\": \"64GB\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$200.00\"\n" +
                                     "                },\n" +
                                     "                {\n" +
                                     "                    \"variant_id\": \"52\",\n" +
                                     "                    \"variant_name\": \"128GB\",\n" +
                                     "                    \"image_pair\": [],\n" +
                                     "                    \"formatmodifier\": \"$300.00\"\n" +
                                     "                }\n" +
                                     "            ]\n" +
                                     "        },\n" +
                                     "        {\n" +
                                     "            \"option_type\": \"T\",\n" +
                                     "            \"value\": 42,\n" +
                                     "            \"option_name\": \"Comment\"\n" +
                                     "        }\n" +
                                     "    ]\n" +
                                     "}";
}

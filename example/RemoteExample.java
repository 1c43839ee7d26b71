// Plays the host's part: configures a view over the URL given, then fetches and prints its rows.
import com.zoho.yali.config.base.YCMap;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.config.defs.single_ds.FieldMetaConfig;
import com.zoho.yali.core.ds.remote.RemoteAPIContextProvider;
import com.zoho.yali.core.ds.remote.RemoteDataFetcher;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.util.Arrays;
import java.util.Map;

public class RemoteExample {

	public static void main(String[] args) {
		// Insertion order here becomes the column order. Each path "$.data[*].x" selects field x
		// from every element of the top-level data array, and each type must be a
		// java.sql.JDBCType name.
		YCMap<String, FieldMetaConfig> fieldMeta = new YCMap<>();
		fieldMeta.put("name", new FieldMetaConfig("$.data[*].name", "VARCHAR"));
		fieldMeta.put("age", new FieldMetaConfig("$.data[*].age", "INTEGER"));
		fieldMeta.put("active", new FieldMetaConfig("$.data[*].active", "BOOLEAN"));
		fieldMeta.put("score", new FieldMetaConfig("$.data[*].score", "DECIMAL"));
		fieldMeta.put("joined", new FieldMetaConfig("$.data[*].joined", "DATE"));
		ViewContext view = new ViewContext("sample");
		// The first program argument is the URL, so running with no argument throws
		// ArrayIndexOutOfBoundsException. The Accept header goes out with the request.
		SingleDsConfig config = new SingleDsConfig(args[0], Map.of("Accept", "application/json"), fieldMeta);

		// The provider builds the context from the config, and the fetcher uses it to make the
		// request and convert the rows. No upstream view data is passed.
		TwoDimensionalViewData data = new RemoteDataFetcher().getViewData(view, new RemoteAPIContextProvider().getDSContext(view, config), null);
		System.out.println("columns: " + data.columnNames());
		System.out.println("meta: " + Arrays.toString(data.columnMeta()));
		data.records().forEach(record -> System.out.println(record.values()));
	}
}

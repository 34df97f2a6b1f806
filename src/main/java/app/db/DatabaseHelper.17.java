package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.engine.StringUtils;
import app.report.DocumentSummary;
import app.report.OrderUtils;
import app.sql.SqlBuilder;
import app.ui2.DateValue;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public static DatabaseHelper instance;
	public long lastValue = 0L;

	public final SalesDocument loadDocto(long id) {
		SalesDocument doc = null;
		Cursor cursor = this.getReadableDatabase().query(
				"doctos",
				new String[] { "iddocto", "idoperacao", "idusuario",
						"idcondpagto", "idcobranca", "status", "serie",
						"numero", "tipo", "chave_nfe", "dt_emissao",
						"nro_pedido_forn", "idempresa", "vlr_bruto",
						"vlr_desc", "vlr_outras", "vlr_total", "dt_cadastro",
						"obs", "iddocto_web", "_rev_web", "cod_sinc",
						"transmitido_web", "msg_transmitido_web", "chequed",
						"progresso", "flag_sinc" }, "iddocto=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// Lookup is by primary key, so at most one row is expected. If more rows came back, the
		// last one would win. Returns null when no row matches.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					long docId = cursor.getLong(cursor.getColumnIndex("iddocto"));

					long operationId = cursor.getLong(cursor.getColumnIndex("idoperacao"));
					long userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
					long creditCondId = cursor.getLong(cursor.getColumnIndex("idcondpagto"));
					long billingId = cursor.getLong(cursor.getColumnIndex("idcobranca"));
					String status = cursor.getString(cursor.getColumnIndex("status"));
					String series = cursor.getString(cursor.getColumnIndex("serie"));
					String number = cursor.getString(cursor.getColumnIndex("numero"));
					String type = cursor.getString(cursor.getColumnIndex("tipo"));
					String nfeKey = cursor.getString(cursor.getColumnIndex("chave_nfe"));
					String iDate = cursor.getString(cursor.getColumnIndex("dt_emissao"));
					long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
					final double grossValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_bruto"));
					double totalValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_total"));
					String createdAt = cursor.getString(cursor
							.getColumnIndex("dt_cadastro"));
					String comments = cursor.getString(cursor
							.getColumnIndex("obs"));
					// Every field is first reset to a default and then overwritten from the row.
					// Any column not read below keeps its default (empty string, zero or a fresh
					// DateValue).
					doc = new SalesDocument(0);
					doc.id = 0L;
					doc.operationId = 0L;
					doc.userId = 0L;
					doc.paymentConditionId = 0L;
					doc.billingId = 0L;
					doc.status = "";
					doc.series = "";
					doc.number = "";
					doc.type = "";
					doc.nfeKey = "";
					doc.supplierOrderNumber = "";
					doc.issueDate = new DateValue(2);
					doc.summary = new DocumentSummary(7);
					doc.companyId = 0L;
					doc.grossValue = 0.0;
					doc.discountValue = 0.0;
					doc.otherValue = 0.0;
					doc.totalValue = 0.0;
					doc.createdAt = new DateValue(2);
					doc.notes = "";
					doc.webRevision = "";
					doc.syncCode = "";
					doc.transmittedWeb = "";
					doc.webMessage = "";
					doc.checked = 0L;
					doc.syncFlag = "";
					doc.customer = null;
					doc.operation = null;
					doc.items = new ArrayList<>();
					doc.installments = new ArrayList<>();
					doc.id = docId;

					doc.operationId = operationId;
					doc.userId = userId;
					doc.paymentConditionId = creditCondId;
					doc.billingId = billingId;
					doc.status = status;
					doc.series = series;
					doc.number = number;
					doc.type = type;
					doc.nfeKey = nfeKey;
					(doc.issueDate = new DateValue(2)).parse(iDate);
					doc.companyId = companyId;
					doc.grossValue = grossValue;
					doc.totalValue = totalValue;
					(doc.createdAt = new DateValue(createdAt)).parse(createdAt);
					doc.notes = comments;
					// A null or empty document type falls back to "PC", so callers never see a
					// blank type on a loaded document.
					doc.type = TextUtils.isEmpty(doc.type) ? "PC" : doc.type;
					doc.otherValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_outras"));
					doc.discountValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_desc"));
					doc.supplierOrderNumber = cursor.getString(cursor
							.getColumnIndex("nro_pedido_forn"));
					doc.webId = cursor.getInt(cursor
							.getColumnIndex("iddocto_web"));
					String revWeb = cursor
							.getString(cursor.getColumnIndex("_rev_web"));
					// The web sync text columns are coalesced to "". Status, series, number,
					// nfeKey, notes and supplierOrderNumber are not, and may stay null.
					if (revWeb == null) {
						revWeb = "";
					}
					doc.webRevision = revWeb;

					String codSinc = cursor
							.getString(cursor.getColumnIndex("cod_sinc"));
					if (codSinc == null) {
						codSinc = "";
					}
					doc.syncCode = codSinc;

					String transmitidoWeb = cursor
							.getString(cursor
									.getColumnIndex("transmitido_web"));
					if (transmitidoWeb == null) {
						transmitidoWeb = "";
					}
					doc.transmittedWeb = transmitidoWeb;

					final String msgTransmitidoWeb = cursor.getString(cursor
							.getColumnIndex("msg_transmitido_web"));
					doc.webMessage = msgTransmitidoWeb == null ? ""
							: msgTransmitidoWeb;

					doc.checked = cursor.getLong(cursor
							.getColumnIndex("chequed"));
					doc.progress = cursor.getInt(cursor
							.getColumnIndex("progresso"));
					String flagSinc = cursor.getString(cursor
							.getColumnIndex("flag_sinc"));
					if (flagSinc == null) {
						flagSinc = "";
					}
					doc.syncFlag = flagSinc;

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return doc;
	}

	public final Profile findPerfilByAgencia(int agencyId) {
		Profile perfil = null;
		Cursor cursor = getReadableDatabase().query("perfis",
				new String[] { "idperfil" }, "idag=?",
				new String[] { String.valueOf(agencyId) }, null, null, null,
				null);
		if (cursor != null) {
			// Only the first profile for the agency is used. Returns null when none matches.
			if (cursor.moveToFirst()) {
				perfil = loadPerfil(cursor.getInt(cursor
						.getColumnIndex("idperfil")));
			}
			cursor.close();
		}
		return perfil;
	}

	public final ArrayList listTitulosByFixo(long fixoId) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList list = new ArrayList<>();
		// An id of 0 means no fixed entry, so the method returns an empty list without querying.
		if (fixoId == 0) {
			return list;
		}

		// reads the shared title cache before each load
		HashMap cache = PaymentTitle.cache;

		Cursor cursor = db.query("titulos", new String[] { "idtitulo" },
				"idfixo=?", new String[] { String.valueOf(fixoId) }, null,
				null, "idtitulo", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					HashMap titleCache = PaymentTitle.cache;
					PaymentTitle title = this.loadTitle(cursor.getLong(cursor
							.getColumnIndex("idtitulo")));
					list.add(title);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public final String getTabPrecosKey(boolean b) {
		// The key is the temporary prefix followed by the next "tabprecos" sequence value.
		return tempPrefix(b)
				+ String.valueOf(nextSequence("tabprecos", false));
	}

	public final void saveTabPrecoVend(Settings settings, SQLiteDatabase db) {
		// The caller supplies the database so the write can join the caller's transaction. A null
		// handle is rejected before any values are built.
		if (db == null) {
			throw new AssertionError("TabPrecoVend db nao pode ser null");
		}
		ContentValues values = new ContentValues();
		values.put("idtabpreco", settings.priceTableId);
		SqlBuilder.putUserId(this, settings.deviceId, values,
				"idusuario");
		values.put("idvendedor", settings.salesRepId);
		values.put("idtabprecovend_web", settings.webPriceTableId);
		values.put("idtabpreco_web", settings.webSalesRepId);
		values.put("idvendedor_web", settings.webUserId);
		values.put("_rev_web", settings.statusDescription);
		values.put("cod_sinc", settings.syncCode);
		values.put("flag_sinc", settings.statusCode);
		values.put("transmitido_web", settings.salesRepName);
		// A settingId of 0 means a new row, and the generated rowid is written back.
		// SQLiteDatabase.insert returns -1 on failure, and later saves would then try to update id
		// -1.
		if (settings.settingId == 0) {
			settings.settingId = db.insert("tabprecos_vend", null, values);
		} else {
			db.update("tabprecos_vend", values, "idtabprecovend=?",
					new String[] { String.valueOf(settings.settingId) });
		}
	}

	public final void deleteGradesByMaterial(long productId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("produtos_grades", "idmaterial = ?", new String[] { String
				.valueOf(productId) });
	}

	public final ArrayList findDuplicateDoctos(long userId, long companyId,
			long docId, String number) {
		// Finds other documents with the same user, company and number, excluding the document
		// itself via docId. Rows that fail to load are skipped.
		Cursor cursor = getReadableDatabase().query(
				"doctos",
				new String[] { "iddocto" },
				"idusuario = ? and idempresa = ? and numero = ? and iddocto <> ?",
				new String[] { String.valueOf(userId), String.valueOf(companyId),
						number, String.valueOf(docId) }, null, null, null,
				null);
		ArrayList docList = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					SalesDocument doc = loadDocto(cursor.getLong(cursor
							.getColumnIndex("iddocto")));
					if (doc != null) {
						docList.add(doc);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return docList;
	}

	public final ArrayList listPerfis() {
		Cursor cursor = this.getReadableDatabase().query("perfis", null, null,
				null, null, null, null);
		ArrayList profiles = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Only the first column is read, so this relies on the first column of
					// "perfis" being the profile id.
					Profile perfil = this.loadPerfil(cursor.getLong(0));
					if (perfil != null) {
						profiles.add(perfil);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return profiles;
	}

	public final Company loadEmpresa(long companyId) {
		Company retrieved = null;
		Cursor cursor = this.getReadableDatabase().query(
				"empresas",
				new String[] { "idempresa", "nome" }, "idempresa=?",
				new String[] { String.valueOf(companyId) }, null, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor.getColumnIndex("nome"));
				// A null company name becomes "" so Company is never built with a null name.
				if (name == null) {
					name = "";
				}
				retrieved = new Company(
						cursor.getInt(cursor.getColumnIndex("idempresa")),
						name);
			}
			cursor.close();
		}
		return retrieved;
	}

	public final void updateCodSinc(long record_id, String table,
			String fieldRecord_id, String codSinc) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(
				table,
				OrderUtils.makeContentValues("cod_sinc", codSinc),
				StringUtils.appendSuffix(fieldRecord_id, "=?"),
				new String[] { String.valueOf(record_id) });
	}

	public final void saveTagPedido(TagCatalog tag) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ds_tag", tag.label);
		values.put("idperfil", orDefaultPerfil(tag.sequence));
		values.put("cor", tag.colorCode);
		values.put("ordem", tag.usageOrder);

		// A tag id of 0 means a new row. The generated rowid is written back to the tag.
		if (tag.id == 0) {
			tag.id = db.insert("tags_pedidos", null, values);
		} else {
			db.update("tags_pedidos", values, "idtag=?",
					new String[] { String.valueOf(tag.id) });
		}

		// Drops the shared tag cache so the next read reloads it with this change.
		TagCatalog.cache = null;
	}

	public final DocumentItem loadDoctoItem(long itemId) {
		DocumentItem doctositens = null;
		Cursor cursor = getReadableDatabase().query(
				"doctos_itens",
				new String[] { "iddocitem", "iddocitem_web", "iddocto",
						"idmaterial", "tipo_calc", "vlr_custo_unit",
						"perc_lucro", "vlr_unit_venda", "qtde",
						"qtde_entrada", "vlr_unit", "vlr_bruto",
						"tipo_desconto", "perc_desc", "vlr_desc", "vlr_total" },
				"iddocitem=?",
				new String[] { String.valueOf(itemId) }, null, null, null, null);
		// The cursor is used without a null check. The default "P" for calcType and discountType
		// applies only when the column is null. Returns null when no item has this id.
		if (cursor.moveToFirst()) {
			do {
				long iddocitem = cursor.getLong(cursor
						.getColumnIndex("iddocitem"));
				long docId = cursor.getLong(cursor
						.getColumnIndex("iddocto"));
				long productId = cursor.getLong(cursor
						.getColumnIndex("idmaterial"));
				String calcType = cursor.getString(cursor
						.getColumnIndex("tipo_calc"));
				if (calcType == null) {
					calcType = "P";
				}
				double unitCost = cursor.getDouble(cursor
						.getColumnIndex("vlr_custo_unit"));
				double profitPercent = cursor.getDouble(cursor
						.getColumnIndex("perc_lucro"));
				double unitSaleValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_unit_venda"));
				double unitPrice = cursor.getDouble(cursor
						.getColumnIndex("vlr_unit"));
				double quantity = cursor
						.getDouble(cursor.getColumnIndex("qtde"));
				double grossValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_bruto"));
				String discountType = cursor.getString(cursor
						.getColumnIndex("tipo_desconto"));
				if (discountType == null) {
					discountType = "P";
				}
				double discountPercent = cursor.getDouble(cursor
						.getColumnIndex("perc_desc"));
				double discountValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_desc"));
				double totalValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_total"));
				doctositens = new DocumentItem(0);
				doctositens.id = 0L;
				doctositens.webId = 0L;
				doctositens.documentId = 0L;
				doctositens.productId = 0L;
				doctositens.productName = "";
				doctositens.unit = "";
				doctositens.quantity = 0.0;
				doctositens.entryQuantity = 0.0;
				doctositens.unitPrice = 0.0;
				doctositens.grossValue = 0.0;
				doctositens.totalValue = 0.0;
				doctositens.priceTableId = 0L;
				doctositens.discountType = "P";
				doctositens.discountPercent = 0.0;
				doctositens.discountValue = 0.0;
				new Date();
				doctositens.unitCost = 0.0;
				doctositens.unitSaleValue = 0.0;
				doctositens.profitPercent = 0.0;
				doctositens.calcType = "";
				doctositens.edited = false;
				doctositens.grades = new ArrayList<>();
				doctositens.images = new ArrayList<>();
				doctositens.id = iddocitem;
				doctositens.documentId = docId;
				doctositens.productId = productId;
				doctositens.calcType = calcType;
				doctositens.unitCost = unitCost;
				doctositens.profitPercent = profitPercent;
				doctositens.unitSaleValue = unitSaleValue;
				doctositens.unitPrice = unitPrice;
				doctositens.quantity = quantity;
				doctositens.grossValue = grossValue;
				doctositens.discountType = discountType;
				doctositens.discountPercent = discountPercent;
				doctositens.discountValue = discountValue;
				doctositens.totalValue = totalValue;
				doctositens.entryQuantity = cursor.getDouble(cursor
						.getColumnIndex("qtde_entrada"));
				doctositens.webId = cursor.getLong(cursor
						.getColumnIndex("iddocitem_web"));

			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
		}
		return doctositens;
	}

	public final Product loadProduto(long id) {
		Product product = null;
		Cursor cursor = this.getReadableDatabase().query(
				"produtos",
				new String[] { "idmaterial", "idmaterialfilial", "ds_mat",
						"referencia", "referencia_forn", "codigo",
						"preco_venda", "ds_marca", "dados_tec", "idum",
						"estoque_real", "vlr_custo", "perc_lucro", "tipo_calc",
						"dt_atualizacao", "idimg_padrao", "idusuario",
						"cod_barras", "cod_sim1", "cod_sim2", "cod_sim3",
						"cod_sim4", "cod_sim5", "perc_comissao", "ativo",
						"idcategoria", "tipo", "grade", "tamanho", "cor",
						"calc_estoque", "pid", "vid", "sidag", "sidat",
						"sidmaterial", "_rev", "_revest", "integra_estoque",
						"integra_id", "_revprod", "sidcatalogo", "dh_cadastro",
						"idmarca", "estoque_min", "estoque_max",
						"grade_config", "com_grade", "qtde_unid", "preco_unid",
						"peso_bruto", "peso_liq", "promo_preco_venda",
						"promo_qtde", "idmaterial_web", "_rev_web", "cod_sinc",
						"transmitido_web", "msg_transmitido_web", "chequed",
						"progresso", "flag_sinc" }, "idmaterial=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// cursorToMaterial reads from this column set, so a column it needs must also be listed
		// here.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				product = cursorToMaterial(cursor);
			}
			cursor.close();
		}
		return product;
	}

	public final ArrayList listEmpresasTransportadoras(boolean addEmpty) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList list = new ArrayList<>();
		// The optional placeholder has id 0 and goes first, ahead of every carrier, so a list
		// position maps to a company only after this offset.
		if (addEmpty) {
			list.add(new Company(0, VMApp.currentApp
					.getString(R.string.nenhuma)));
		}
		Cursor cursor = db.query("empresas",
				new String[] { "idempresa" }, "tipo_emp_tra= 'S'",
				null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Company company = getEmpresa(cursor.getInt(cursor
							.getColumnIndex("idempresa")));
					list.add(company);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public final void saveImagem(ImageRecord imagens) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cod_sinc", imagens.syncCode);
		values.put("_rev_web", imagens.revision);
		// Only the sync code and revision are written, and only to an existing row. Nothing is
		// inserted when no row matches.
		String strWhere = "idimg=?";
		String[] params = { String.valueOf(imagens.productId) };
		db.update("imagens", values, strWhere, params);
	}

	public final void saveCarga(SalesRepSummary carga) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ds_carga", carga.name);
		values.put("ativo", carga.active);
		values.put("acesso_rapido", carga.quickAccess);
		values.put("ordem", carga.order);

		SqlBuilder.putUserId(this, carga.userId,
				values, "idusuario");
		values.put("sidcarga", carga.sidCarga);
		values.put("_rev", carga.revision);
		// A carga id of 0 means a new row. Otherwise the row with this idcarga is updated.
		if (carga.id == 0) {
			// The id is taken from the table sequence and stored on the object before the insert.
			// It stays set even if the insert then fails.
			carga.id = nextSequence("cargas", true);
			values.put("idcarga", carga.id);
			db.insert("cargas", null, values);
		} else {
			String strWhere = "idcarga=?";
			String[] whereArgs = { String.valueOf(carga.id) };
			db.update("cargas", values,
					strWhere, whereArgs);
		}
	}

	public final void saveCotacao(PaymentEntry cotacao) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sigla", cotacao.symbol);
		values.put("nome", cotacao.name);
		values.put("valor", cotacao.value);
		values.put("ordem", cotacao.order);
		values.put("cripto", cotacao.crypto);
		if (cotacao.id == 0) {
			cotacao.id = db.insert("cotacoes", null, values);
		} else {
			// Existing rows are matched by symbol, not by id. Changing the symbol of a saved
			// quotation therefore targets rows with the new symbol rather than the original row.
			db.update("cotacoes", values, "sigla=?",
					new String[] { cotacao.symbol });
		}
	}

	public final ArrayList listDoctoItens(long id) {
		// The id is a long, so the concatenated text can only be a number. Each item is then
		// loaded with its own query, one per row.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT iddocitem FROM doctos_itens where iddocto = " + id,
				null);
		ArrayList itens = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					DocumentItem item = loadDoctoItem(cursor.getLong(0));
					if (item != null) {
						itens.add(item);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return itens;
	}

	public final Product findProdutoByReferencia(long userId, String strRef) {
		Product product = null;
		// The reference match ignores case and is limited to the given user. When several match,
		// the first row is taken.
		Cursor cursor = this.getReadableDatabase().query(
				"produtos", new String[] { "idmaterial" },
				"referencia=?  COLLATE NOCASE and idusuario =? ",
				new String[] { strRef, String.valueOf(userId) }, null, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				product = loadProduto(cursor.getLong(cursor
						.getColumnIndex("idmaterial")));
			}
			cursor.close();
		}
		return product;
	}

}
